package dravatix.tabaarak.com.Waafi.classes.request;

/**
 * Body of the rates request: the company whose rates are wanted, and the account that asks.
 */
public class Status {
    private final String CompID;
    private final String AccountID;

    public Status(String compID, String accountID) {
        CompID = compID;
        AccountID = accountID;
    }
}
