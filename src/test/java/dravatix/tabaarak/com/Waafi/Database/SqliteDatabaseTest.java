/*
 * Checks, on Robolectric's SQLite, that the rate cache filters rows by CompID and returns all six
 * columns in order. It also checks that deleting one company's rows spares the others.
 */
package dravatix.tabaarak.com.Waafi.Database;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import dravatix.tabaarak.com.Waafi.classes.response.GetRates;

@RunWith(RobolectricTestRunner.class)
public class SqliteDatabaseTest {

    @Test
    public void listRatesKeepsEachCompanysRowsApart() {
        SqliteDatabase database = new SqliteDatabase(RuntimeEnvironment.getApplication());
        database.addallRates(new GetRates.Data("1", "0.50", "Daily 500MB", "Active", "100001", "1"));
        database.addallRates(new GetRates.Data("2", "0.25", "Daily 300MB", "Active", "100002", "2"));
        database.addallRates(new GetRates.Data("3", "3.00", "Weekly 3GB", "Active", "100002", "2"));

        // Company 2 owns the second and third inserts. The first row returned is the earlier
        // insert, SQN 2, because listRates keeps stored order.
        List<GetRates.Data> rates = database.listRates("2");
        assertEquals(2, rates.size());
        GetRates.Data rate = rates.get(0);
        assertEquals("2", rate.getSQN());
        assertEquals("0.25", rate.getAmount());
        assertEquals("Daily 300MB", rate.getBackage());
        assertEquals("Active", rate.getStatus());
        assertEquals("100002", rate.getBankAccNo());
        assertEquals("2", rate.getCompID());
        assertEquals(1, database.listRates("1").size());
        // A CompID with no rows gives an empty list rather than null.
        assertEquals(0, database.listRates("3").size());

        // Both rows share CompID 2, so deleteRates issues a single delete, and company 1 keeps its
        // row.
        database.deleteRates(database.listRates("2"));
        assertEquals(0, database.listRates("2").size());
        assertEquals(1, database.listRates("1").size());
    }
}
