/*
 * Mutable retry-timing record that RetryInstallerThread synchronizes on. The thread sleeps until
 * endTime and, while delay is below its cap, doubles delay after each pass.
 */
package midp.midletsuite;

final class RetrySchedule {

        final RetryInstallerThread owner;

        long startTime;
        long endTime;
        long delay;
        
        RetrySchedule(final RetryInstallerThread owner) {
            super();
            this.owner = owner;
        }
        
        @Override
        public String toString() {
            StringBuffer schedule = new StringBuffer();
            // All three values are in milliseconds and are shown as whole minutes, truncated, e.g.
            // a delay of 90000 prints as 1.
            schedule.append("start:" + startTime / 60000 + " end:" + endTime / 60000 + " delay:" + delay / 60000);
            return schedule.toString();
        }
    }
