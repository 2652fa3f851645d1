// Stand-in for the app's backend, for tests and the start only: the crash reports it received.
package stub.server;

import java.util.ArrayList;
import java.util.List;

/** Crash reports posted to errorReport, in arrival order. */
public final class MiscState {
    /** One stored report: the sender's key as given and the error text. */
    public static final class Report {
        public final String securityKey;
        public final String errorMessage;

        Report(String securityKey, String errorMessage) {
            this.securityKey = securityKey;
            this.errorMessage = errorMessage;
        }
    }

    private final List<Report> reports = new ArrayList<>();

    synchronized void addReport(String securityKey, String errorMessage) {
        reports.add(new Report(securityKey, errorMessage));
    }

    public synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }
}
