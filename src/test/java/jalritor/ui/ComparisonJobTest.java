/*
 * Runs the schema comparison end to end on two HSQLDB file databases in a temporary folder. Each
 * test first fills its databases with execute, which opens a connection through the fixture's
 * driver manager while a DelegatingClassLoader over the copied hsqldb.jar is the thread's context
 * loader. compare then runs ComparisonWorker's background step directly on two DatabaseAnalyzers
 * and returns the root of each schema. UiHelper.buildModels turns both roots into a left and a
 * right list model, which the assertions read as "NAME:STATUS" rows paired by index.
 */
package jalritor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;

import jalritor.context.ServiceManager;
import jalritor.core.analysis.AnalysisException;
import jalritor.core.analysis.AnalysisResult;
import jalritor.core.analysis.ConnectionAnalyzer;
import jalritor.core.analysis.DatabaseAnalyzer;
import jalritor.connection.ConnectionException;
import jalritor.data.model.ConnectionTemplate;
import jalritor.data.model.DriverMapping;
import jalritor.driver.store.StoreFixture;
import jalritor.loader.DelegatingClassLoader;
import jalritor.schema.tree.ColumnNode;
import jalritor.schema.tree.NodeType;
import jalritor.schema.tree.SchemaNode;
import jalritor.ui.components.ComparisonItem;
import jalritor.ui.components.DiffStatus;
import jalritor.ui.util.UiHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The comparison job on two HSQLDB file databases, with HSQLDB's jar loaded from the driver store
 * as the program loads it, through ComparisonWorker, ConnectionAnalyzer and UiHelper.buildModels.
 */
public class ComparisonJobTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StoreFixture fx;
    private ServiceManager services;
    /**
     * Built by hand, not read from mappings.xml; its path is relative to the store root, and every
     * ConnectionTemplate made here uses it.
     */
    private DriverMapping hsqldb;

    @Before
    public void setUp() throws Exception {
        fx = new StoreFixture(tmp);
        // The jar is copied under the name the mapping's path location gives, so the manager finds
        // the driver in the store as it would find a stored one.
        Files.copy(StoreFixture.jar("hsqldb.jar").toPath(), new File(fx.store, "hsqldb.jar").toPath());
        hsqldb = new DriverMapping();
        hsqldb.setDriverName("HSQLDB");
        hsqldb.setDefaultDriver("org.hsqldb.jdbc.JDBCDriver");
        hsqldb.setPathLocation("hsqldb.jar");
        services = new ServiceManager();
        services.setDriverManagerService(fx.manager);
        services.setGuiUtil(StoreFixture.uiHelper());
    }

    private ConnectionTemplate template(String db, String password) {
        ConnectionTemplate t = new ConnectionTemplate();
        t.setMapping(hsqldb);
        // shutdown=true makes HSQLDB close the database when its last connection closes, so what
        // execute wrote is on disk before the analyzers open the same files; a name such as "a"
        // resolves to the folder <tmp>/a.
        t.setTemplate("jdbc:hsqldb:file:" + new File(tmp.getRoot(), db) + ";shutdown=true");
        // SA with an empty password is the account HSQLDB creates with a new file database, so
        // template(db, "wrong password") gives a login that fails.
        t.setUser("SA");
        t.setPassword(password);
        return t;
    }

    private void execute(String db, String... statements) throws Exception {
        DelegatingClassLoader loader = new DelegatingClassLoader();
        loader.addFile(new File(fx.store, "hsqldb.jar"));
        // The jar is on no classpath, so the driver is reachable only while this loader is the
        // context loader; finally puts back the previous loader even when a statement throws.
        loader.installContextLoader();
        try (Connection c = fx.manager.connect(template(db, ""))) {
            Statement st = c.createStatement();
            for (String sql : statements) {
                st.execute(sql);
            }
        } finally {
            loader.restoreContextLoader();
        }
    }

    private List<SchemaNode> compare(String first, String second) {
        ComparisonWorker worker = new ComparisonWorker(services,
            new DatabaseAnalyzer(template(first, ""), fx.manager),
            new DatabaseAnalyzer(template(second, ""), fx.manager));
        // doInBackground is called on the test thread instead of execute(), so the result comes
        // back synchronously with no worker thread, and the progress check reads the worker's
        // final state.
        List<SchemaNode> roots = worker.doInBackground();
        assertEquals(100, worker.getProgress());
        return roots;
    }

    private static List<String> rows(DefaultListModel model) {
        List<String> rows = new ArrayList<String>();
        for (Object o : model.toArray()) {
            ComparisonItem item = (ComparisonItem) o;
            // A row without a node is the gap opposite an item that exists on the other side only;
            // it reads "-", as the right row opposite ONLY_A does.
            rows.add(item.getNode() == null ? "-" : item.getNode().getName() + ":" + item.getStatus());
        }
        return rows;
    }

    @Test
    public void twoDatabasesThatDifferAreShownSideBySide() throws Exception {
        // Database a gets a NOT NULL name, one row and a table only_a; b gets a nullable name, two
        // rows and a table only_b; both create the same view.
        String people = "CREATE TABLE people (id INTEGER PRIMARY KEY, name VARCHAR(40)";
        execute("a", people + " NOT NULL, age INTEGER)", "INSERT INTO people VALUES (1, 'x', 3)",
            "CREATE TABLE only_a (id INTEGER)", "CREATE VIEW people_v AS SELECT id, name FROM people");
        execute("b", people + ", age INTEGER)", "INSERT INTO people VALUES (1, 'x', 3)",
            "INSERT INTO people VALUES (2, 'y', 4)", "CREATE TABLE only_b (code VARCHAR(5))",
            "CREATE VIEW people_v AS SELECT id, name FROM people");

        List<SchemaNode> roots = compare("a", "b");
        Map<String, DefaultListModel> models = services.getGuiUtil().buildModels(
            new AnalysisResult(roots.get(0)), new AnalysisResult(roots.get(1)));

        List<String> left = rows(models.get(UiHelper.FIRST_MODEL_KEY));
        List<String> right = rows(models.get(UiHelper.SECOND_MODEL_KEY));
        // Every check below finds an index on one side and reads the same index on the other,
        // which holds only if both lists have the same length.
        assertEquals(left.size(), right.size());
        int onlyA = left.indexOf("ONLY_A:NONE");
        assertEquals("-", right.get(onlyA));
        // The only difference in PEOPLE's columns is NOT NULL on name, and it is expected to mark
        // NAME as DIFF on both sides and PEOPLE with it.
        int people1 = left.indexOf("PEOPLE:DIFF");
        assertEquals("PEOPLE:DIFF", right.get(people1));
        assertEquals("NAME:DIFF", left.get(left.indexOf("NAME:DIFF")));
        assertEquals("NAME:DIFF", right.get(left.indexOf("NAME:DIFF")));
        // PEOPLE_V is expected as DIFF on both sides, although both databases create it with the
        // same statement.
        assertEquals("PEOPLE_V:DIFF", right.get(left.indexOf("PEOPLE_V:DIFF")));
        assertEquals("-", left.get(right.indexOf("ONLY_B:NONE")));
        // A column of a table found on one side only is listed with status NONE, as CODE under
        // ONLY_B is.
        assertTrue(right.contains("CODE:NONE"));
    }

    @Test
    public void twoEqualDatabasesHaveNoDifferenceAndKeysAndViewsAreRead() throws Exception {
        String[] schema = {"CREATE TABLE people (id INTEGER PRIMARY KEY, name VARCHAR(40))",
            "CREATE TABLE orders (id INTEGER PRIMARY KEY, person_id INTEGER REFERENCES people(id))",
            "CREATE VIEW people_v AS SELECT id, name FROM people"};
        execute("a", schema);
        execute("b", schema);

        List<SchemaNode> roots = compare("a", "b");
        Map<String, DefaultListModel> models = services.getGuiUtil().buildModels(
            new AnalysisResult(roots.get(0)), new AnalysisResult(roots.get(1)));

        // Equal schemas are expected to collapse to a single row per model, so any table or column
        // row would be a false difference.
        assertEquals("only the two roots are listed", 1, models.get(UiHelper.FIRST_MODEL_KEY).size());
        SchemaNode root = roots.get(0);
        assertEquals(NodeType.VIEW, root.findChild("PEOPLE_V").getType());
        // PRIMARY KEY is read as the unique option of the column.
        assertTrue(((ColumnNode) root.findChild("PEOPLE").findChild("ID")).getOptions().isUnique());
        ColumnNode fk = (ColumnNode) root.findChild("ORDERS").findChild("PERSON_ID");
        assertNull("a foreign key is no type", fk.getOptions().getDataType());
        assertNull("a foreign key is no default", fk.getOptions().getDefaultValue());
        // View columns carry no options at all, so code reading options must allow null for them.
        assertNull(((ColumnNode) root.findChild("PEOPLE_V").findChild("ID")).getOptions());
    }

    @Test
    public void aForeignKeyToAnotherTableDiffersAndANameIsNoPattern() throws Exception {
        // In JDBC metadata lookups "_" is a one-character wildcard, so A_B taken as a pattern
        // would also match AXB; the two AXB tables differ in their column names.
        String[] common = {"CREATE TABLE people (id INTEGER PRIMARY KEY)",
            "CREATE TABLE teams (id INTEGER PRIMARY KEY)", "CREATE TABLE a_b (x INTEGER)"};
        execute("a", common);
        execute("a", "CREATE TABLE axb (y INTEGER)", "CREATE TABLE orders (owner INTEGER REFERENCES people(id))");
        execute("b", common);
        execute("b", "CREATE TABLE axb (z INTEGER)", "CREATE TABLE orders (owner INTEGER REFERENCES teams(id))");

        List<SchemaNode> roots = compare("a", "b");
        List<String> left = rows(services.getGuiUtil().buildModels(new AnalysisResult(roots.get(0)),
            new AnalysisResult(roots.get(1))).get(UiHelper.FIRST_MODEL_KEY));

        // OWNER has the same type on both sides and differs only in the table its foreign key
        // references; Y exists only in a's AXB.
        assertTrue(left.toString(), left.contains("OWNER:DIFF") && left.contains("Y:NONE"));
        // A single child shows that A_B's name was matched literally and AXB's column was not
        // picked up.
        assertEquals("a_b holds only its own column", 1, roots.get(0).findChild("A_B").getChildCount());
        // A_B is identical on both sides, so it yields no row once the wildcard is kept out.
        assertFalse(left.toString(), left.toString().contains("A_B"));
    }

    @Test
    public void aBadUrlOrAFailedLoginIsReportedAsAConnectionError() throws Exception {
        // The database file exists, so in each case only the URL or the password is wrong.
        execute("a", "CREATE TABLE t (id INTEGER)");
        ConnectionAnalyzer analyzer = new ConnectionAnalyzer(services);
        ConnectionTemplate badUrl = template("a", "");
        badUrl.setTemplate("jdbc:nothing:here");
        ConnectionTemplate badLogin = template("a", "wrong password");

        for (ConnectionTemplate t : new ConnectionTemplate[] {badUrl, badLogin}) {
            // Each attempt runs with the driver loadable, so the failure comes from the URL or the
            // login and not from a missing class.
            DelegatingClassLoader loader = new DelegatingClassLoader();
            loader.addFile(new File(fx.store, "hsqldb.jar"));
            loader.installContextLoader();
            try {
                analyzer.analyze(new DatabaseAnalyzer(t, fx.manager));
                fail("connected with " + t.getTemplate() + " / " + t.getPassword());
            } catch (AnalysisException e) {
                // The analyzer wraps the failure, so the cause, not the thrown type, shows a
                // connection error rather than another analysis error.
                assertTrue(e.getCause() instanceof ConnectionException);
            } finally {
                loader.restoreContextLoader();
            }
        }
    }
}
