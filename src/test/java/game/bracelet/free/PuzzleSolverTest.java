/*
 * Checks PuzzleSolver against the catalog database and the raw solution lists for both
 * orientations. Every listed solution, turned by every shift, must count 8. Every catalog row, at
 * every shift, must give the row's stored sm and a suggested move. Applying that move must lower
 * sm by one, or solve the ring when sm was 1. Both tests share one database handle and the app's
 * resources.
 */
package game.bracelet.free;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules under play: what PuzzleSolver makes of a ring, against the shipped catalog. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleSolverTest {

    /**
     * JUnit makes a new instance per test, so each test opens its own handle on the catalog.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SQLiteDatabase db = new CatalogDbHelper(app, "bracelet", 1).getWritableDatabase();

    private String[] solutions(String orientation) throws Exception {
        // Any orientation other than "cw" reads the ccw list.
        int id = orientation.equals("cw") ? R.raw.solutions_cw : R.raw.solutions_ccw;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(app.getResources().openRawResource(id)))) {
            // Each line is trimmed; a blank line stays in the array as an entry.
            return in.lines().map(String::trim).toArray(String[]::new);
        }
    }

    /** The ring as the board shows it: the catalog order turned right by shift. */
    private static String turned(String ring, int shift) {
        // Moves the last shift characters to the front: "12345678" with shift 2 gives "78123456",
        // and shift 0 leaves the ring as it is. The ring must be 8 long and shift between 0 and 8.
        return ring.substring(8 - shift) + ring.substring(0, 8 - shift);
    }

    @Test
    public void aSolvedRingCountsEightAtEveryShift() throws Exception {
        for (String orientation : new String[] {"cw", "ccw"}) {
            String[] solutions = solutions(orientation);
            for (String solution : solutions) {
                for (int shift = 0; shift < 8; shift++) {
                    // The solver is built with the same shift the ring was turned by, so a count
                    // of 8 means it sees through the turn.
                    PuzzleSolver solver = new PuzzleSolver(db, orientation, shift, solutions);
                    solver.resolve(turned(solution, shift));
                    assertEquals(solution + " shift " + shift, 8, solver.pres.count);
                }
            }
        }
    }

    /** Every hint (a tap) or pair (a big swap) takes a catalog ring one swap nearer a solution. */
    @Test
    public void everyHintOrPairLowersTheFewestSwapsByOne() throws Exception {
        Map<String, String[]> solutions = Map.of("cw", solutions("cw"), "ccw", solutions("ccw"));
        Cursor rows = db.rawQuery("SELECT combination, orientation, sm FROM catalog", null);
        // A catalog with a different number of rows fails here, before any ring is checked.
        assertEquals(286, rows.getCount());
        while (rows.moveToNext()) {
            String orientation = rows.getString(1);
            int sm = rows.getInt(2);
            for (int shift = 0; shift < 8; shift++) {
                String ring = turned(rows.getString(0), shift);
                String label = ring + " " + orientation + " shift " + shift;
                PuzzleSolver solver = new PuzzleSolver(db, orientation, shift, solutions.get(orientation));
                solver.resolve(ring);
                // smValue is a string, so it is compared with the row's sm as text.
                assertEquals(label, String.valueOf(sm), solver.smValue);
                if (!solver.solved) {
                    assertEquals(label, 0, solver.hint);    // none, at every shift
                    // The pair's second member is the position four further around positions 1 to
                    // 8: pair[0] 2 gives (5 % 8) + 1 = 6, and pair[0] 6 gives (9 % 8) + 1 = 2.
                    assertEquals(label, (solver.pair[0] + 3) % 8 + 1, solver.pair[1]);
                }
                String next = solver.solved
                        ? BraceletPlayTest.small(ring, solver.hint) : BraceletPlayTest.big(ring, solver.pair[0]);
                PuzzleSolver after = new PuzzleSolver(db, orientation, shift, solutions.get(orientation));
                after.resolve(next);
                // A ring one swap from done must come out fully solved (count 8); any other ring
                // must need exactly one swap fewer.
                if (sm == 1) {
                    assertEquals(label + " -> " + next, 8, after.pres.count);
                } else {
                    assertEquals(label + " -> " + next, String.valueOf(sm - 1), after.smValue);
                }
            }
        }
        rows.close();
    }
}
