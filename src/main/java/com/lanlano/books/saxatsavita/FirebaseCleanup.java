/*
 * Walks every document in the Firestore "users" collection and, for each user, queries the
 * subcollections Part_1 to Part_5. It collects KiranMetaInfo entries that have an empty note and
 * zero favourite, read count and progress. Matches are only logged as ItemToDelete values, and
 * nothing is deleted. All queries are asynchronous Tasks.
 */
package com.lanlano.books.saxatsavita;

import android.util.Log;

import com.lanlano.books.saxatsavita.database.KiranMetaInfo;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCleanup
{
    public static void CleanupAllUsers()
    {
        // get() returns a Task at once, and its listeners run later. run therefore ends right
        // after issuing the first query, and the interrupt only flags this finishing thread.
        new Thread()
        {
            @Override
            public void run()
            {
                FirebaseFirestore.getInstance().collection("users").get().addOnSuccessListener(querySnapshot -> {
                    for (QueryDocumentSnapshot document : querySnapshot)
                    {
                        final String strUserId = document.getId();

                        // A single list is shared by one user's five part queries. Each completion
                        // log prints the items from every part whose results have arrived so far,
                        // not just that part.
                        final List<ItemToDelete> listItem = new ArrayList<>();

                        // nPartID takes the values 1 through 5.
                        for(int nPartID=1; nPartID<6; ++nPartID)
                        {
                            FirebaseFirestore.getInstance().collection("users").document(strUserId).collection("Part_" + nPartID).get().addOnSuccessListener(partSnapshot ->
                            {
                                for (QueryDocumentSnapshot partDocument : partSnapshot)
                                {
                                    KiranMetaInfo info = partDocument.toObject(KiranMetaInfo.class);

                                    if(
                                            info.getNote().isEmpty() &&
                                            info.getFavourite() == 0 &&
                                            info.getReadCount() == 0 &&
                                            info.getProgress() == 0
                                    )
                                    {
                                        Log.d("FirebaseCleanup", "[Info]:" + strUserId + ": " + info);

                                        listItem.add(new ItemToDelete(strUserId, info.getPartNumber(), info.getKiranIndex()));
                                    }
                                }

                            }).addOnCompleteListener(task ->
                            {
                                Log.d("FirebaseCleanup", "[Total] : " + strUserId + ": " + listItem.size());

                                for(ItemToDelete item :listItem)
                                {
                                    Log.d("FirebaseCleanup", "[ItemToDelete]: " + item);
                                }
                            });
                        }
                    }
                });

                this.interrupt();
            }
        }.start();
    }
}
