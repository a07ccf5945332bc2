/*
 * Checks comparison rules on small schema trees built by the helpers. Single column and table
 * nodes are compared directly, while whole results go through compare, which runs two passes and
 * sums their unmatched counts. A node's comparison state is read only after compare has visited
 * it.
 */
package jalritor.core.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jalritor.data.model.DbmsNode;
import jalritor.data.model.DriverSignature;
import jalritor.schema.tree.ColumnNode;
import jalritor.schema.tree.Comparison.MatchType;
import jalritor.schema.tree.RootNode;
import jalritor.schema.tree.SchemaNode;
import jalritor.schema.tree.TableNode;

import org.junit.Test;

/**
 * What counts as a difference: column and entry comparison, the matcher's count in both
 * directions, and which entries the flagger marks as matched.
 */
public class ComparisonRulesTest {

    private static ColumnNode column(String name, int type, boolean nullable) {
        ColumnNode c = new ColumnNode(name);
        // The type argument is stored as the column's position. The tests use 4 against -5 to make
        // two otherwise equal columns differ.
        c.setPosition(type);
        c.setNullable(nullable);
        return c;
    }

    private static TableNode table(String name, int rows, ColumnNode... columns) {
        TableNode t = new TableNode(name);
        t.setCount(rows);
        for (ColumnNode c : columns) {
            t.add(c);
        }
        return t;
    }

    private static AnalysisResult result(TableNode... tables) {
        RootNode root = new RootNode("db");
        for (TableNode t : tables) {
            root.add(t);
        }
        return new AnalysisResult(root);
    }

    /** Both passes as ComparisonWorker runs them; returns the unmatched count. */
    private static int compare(AnalysisResult first, AnalysisResult second) {
        int count = 0;
        // Each pass matches one side against the other, so something present on only one side is
        // counted in exactly one pass. For example, an extra left table is counted in the first
        // pass only, giving a total of 1.
        for (AnalysisResult[] pass : new AnalysisResult[][] {{first, second}, {second, first}}) {
            // A fresh matcher and flagger are made per pass, so getUnmatchedCount covers only this
            // pass before it is added to the total.
            ColumnMatcher matcher = new ColumnMatcher(pass[1]);
            MatchFlagger flagger = new MatchFlagger();
            for (SchemaNode node : pass[0].getRoot().getChildren()) {
                node.accept(matcher);
                node.accept(flagger);
            }
            count += matcher.getUnmatchedCount();
        }
        return count;
    }

    @Test
    public void columnsDifferInTypeOrNullabilityAndEntriesInRowCount() {
        assertEquals(MatchType.EXACT, column("ID", 4, false).compare(column("ID", 4, false)).getMatchType());
        assertEquals(MatchType.PARTIAL, column("ID", 4, false).compare(column("ID", -5, false)).getMatchType());
        assertEquals(MatchType.PARTIAL, column("ID", 4, false).compare(column("ID", 4, true)).getMatchType());
        // A table's own comparison looks at its row count: 3 against 3 is exact, and 3 against 4
        // is partial.
        assertEquals(MatchType.EXACT, table("T", 3).compare(table("T", 3)).getMatchType());
        assertEquals(MatchType.PARTIAL, table("T", 3).compare(table("T", 4)).getMatchType());
    }

    @Test
    public void equalTablesAreMatchedAndNotCounted() {
        TableNode left = table("T", 1, column("ID", 4, false));
        // "t" still matches "T", so table names are compared without regard to case.
        TableNode right = table("t", 1, column("ID", 4, false));

        assertEquals(0, compare(result(left), result(right)));
        // The left table is the one visited in the first pass, where the flagger marks it.
        assertTrue(left.getComparison().isMatched());
    }

    @Test
    public void aTableOrColumnOnOneSideOnlyIsCountedFromEitherSide() {
        assertEquals(1, compare(result(table("T", 0), table("ONLY_LEFT", 0)), result(table("T", 0))));
        assertEquals(1, compare(result(table("T", 0)), result(table("T", 0), table("ONLY_RIGHT", 0))));

        TableNode left = table("T", 0, column("ID", 4, false), column("EXTRA", 4, false));
        // The left-only column EXTRA is the only difference, and it is found only in the first
        // pass.
        assertEquals(1, compare(result(left), result(table("T", 0, column("ID", 4, false)))));
        assertFalse("a column on the left only leaves the table unmatched", left.getComparison().isMatched());

        TableNode right = table("T", 0, column("ID", 4, false), column("EXTRA", 4, false));
        assertEquals(1, compare(result(table("T", 0, column("ID", 4, false))), result(right)));
        assertFalse(right.getComparison().isMatched());
    }

    @Test
    public void aRowCountOrColumnDifferenceLeavesTheTableUnmatched() {
        TableNode counted = table("T", 1, column("ID", 4, false));
        assertEquals(1, compare(result(counted), result(table("T", 2, column("ID", 4, false)))));
        assertFalse(counted.getComparison().isMatched());

        TableNode typed = table("T", 1, column("ID", 4, false));
        // A column position of 4 against -5 leaves the table unmatched. The table's own match type
        // stays EXACT because its row counts, 1 and 1, agree.
        assertEquals(1, compare(result(typed), result(table("T", 1, column("ID", -5, false)))));
        assertFalse(typed.getComparison().isMatched());
        assertEquals(MatchType.EXACT, typed.getComparison().getMatchType());
    }

    @Test
    public void equalNodesHashAlike() {
        ColumnNode a = column("ID", 4, false);
        // The type names differ, yet the nodes are equal with equal hashes, so the type name takes
        // no part in either.
        a.setTypeName("int4");
        ColumnNode b = column("ID", 4, false);
        b.setTypeName("INTEGER");
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());

        DriverSignature first = new DriverSignature();
        first.setDbms("PostgreSQL");
        DriverSignature second = new DriverSignature();
        second.setDbms("postgresql");
        // The DBMS names differ only in case and only the second sets a port, yet the two
        // DbmsNodes are equal and hash alike.
        second.setDefaultPort("5433");
        assertEquals(new DbmsNode(first), new DbmsNode(second));
        assertEquals(new DbmsNode(first).hashCode(), new DbmsNode(second).hashCode());
    }
}
