/*
 * One entry flagged by FirebaseCleanup. toString gives, for example, "Item{u1: 2, 14}".
 */
package com.lanlano.books.saxatsavita;

import androidx.annotation.NonNull;

class ItemToDelete
{
    ItemToDelete(String strUserID, int nPartNo, int nKiranNo)
    {
        userId = strUserID;
        partNumber = nPartNo;
        kiranNumber = nKiranNo;
    }

    @NonNull
    @Override
    public String toString()
    {
        return "Item{" +
                userId +
                ": " + partNumber +
                ", " + kiranNumber +
                '}';
    }

    String userId;
    int partNumber;
    int kiranNumber;
}
