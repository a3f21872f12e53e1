/*
 * Holds one network's name, address, type, rank and priority; sorting entries puts the higher
 * priority first.
 */
package app.wifi.connection;

import android.support.annotation.NonNull;

public class NetworkEntry implements Comparable {
	@NonNull
	public String name = null;
	public String address = null;
	public String type = null;
    public int rank = 0;
    public int priority = 0;

    @Override
    public int compareTo(@NonNull final Object obj) {
        return compareByPriority((NetworkEntry) obj);
    }

    public int compareByPriority(@NonNull final NetworkEntry obj) {
        // Subtracts this priority from the other one: with 5 against 2 the result is -3, so the
        // entry with 5 sorts first.
        return obj.priority - this.priority;
    }
}
