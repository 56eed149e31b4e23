// Stand-in for Room's rxjava3 EmptyResultSetException: the error a generated single-row query
// signals when no row matches (stubs/, see README).
package androidx.room.rxjava3;

public class EmptyResultSetException extends RuntimeException
{
    public EmptyResultSetException(String message)
    {
        super(message);
    }
}
