/*
 * Holds the rates answer as Gson fills it: the list d, plus one Data per rate, whose field names
 * match the JSON keys exactly, capitals included. The same Data type also carries rows read back
 * from the SQLite cache.
 */
package dravatix.tabaarak.com.Waafi.classes.response;

import java.util.List;

/**
 * Answer of the rates API: {"d": [rate, ...]}.
 */
public class GetRates {
    /**
     * This is null when the answer has no d key; an empty array gives an empty list.
     */
    private List<Data> d;

    public List<Data> getD() {
        return d;
    }

    /**
     * One rate: a package (Backage) of a company (CompID) and its Amount.
     */
    public static class Data {
        private final String SQN;
        private final String Amount;
        private final String Backage;
        private final String Status;
        private final String BankAccNo;
        private final String CompID;

        /**
         * The argument order follows the cache's column order, SQN first and CompID last.
         */
        public Data(String SQN, String amount, String backage, String status, String bankAccNo, String compID) {
            this.SQN = SQN;
            Amount = amount;
            Backage = backage;
            Status = status;
            BankAccNo = bankAccNo;
            CompID = compID;
        }

        public String getSQN() {
            return SQN;
        }

        public String getAmount() {
            return Amount;
        }

        public String getBackage() {
            return Backage;
        }

        public String getStatus() {
            return Status;
        }

        public String getBankAccNo() {
            return BankAccNo;
        }

        public String getCompID() {
            return CompID;
        }
    }
}
