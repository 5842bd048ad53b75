package dravatix.tabaarak.com.Waafi.adapter;

/**
 * Only the type of a field of FirstActivity; nothing builds or calls it.
 */
public class CompanyAdapter {
}
