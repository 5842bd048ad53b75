package dravatix.tabaarak.com.Waafi.classes.request;

/**
 * Body of the banner request: the account that asks.
 */
public class ReqShowImage {
    private final String AccountID;

    public ReqShowImage(String accountID) {
        AccountID = accountID;
    }
}
