package jalritor.ui;

import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.SwingWorker;

import jalritor.context.ServiceManager;
import jalritor.loader.DelegatingClassLoader;
import jalritor.core.analysis.AnalysisException;
import jalritor.core.analysis.AnalysisResult;
import jalritor.core.analysis.ColumnMatcher;
import jalritor.core.analysis.ConnectionAnalyzer;
import jalritor.core.analysis.DatabaseAnalyzer;
import jalritor.schema.tree.NodeVisitor;
import jalritor.schema.tree.SchemaNode;
import jalritor.ui.components.ErrorListener;
import jalritor.ui.components.ErrorListenerRegistry;
import jalritor.util.ObjectDumper;

import org.apache.log4j.Logger;

/**
 * Implements the model of comparison. An instance of this class can be used
 * only once.
 * 
 */
public class ComparisonWorker extends
    SwingWorker<List<SchemaNode>, Integer> implements
    ErrorListenerRegistry {
  /**
   * Progress plan: 5 after setup, 20 after the first connection, 40 after the second, then 40 to
   * 100 across both table comparisons. done() treats a progress of exactly 100 as success.
   */
  private static final Logger logger = Logger.getLogger(ComparisonWorker.class);

  private DatabaseAnalyzer firstConnection;

  private DatabaseAnalyzer secondConnection;

  private ConnectionAnalyzer tableCompiler;

  private ServiceManager context;

  private ProgressDialog progressDialog;

  private AnalysisResult firstCompiled;

  private AnalysisResult secondCompiled;

  /** Handler for swing errors. */
  private ErrorListener errorHandler;

  /** Use this field only if an error has occured */
  private Throwable failure;

  /** The frame of the window component that called the worker */
  private Frame ownerFrame;
  
  /** Number of differences found. */
  private int differenceCount;

  public ComparisonWorker(ServiceManager context, DatabaseAnalyzer first,
      DatabaseAnalyzer second) {
    super();
    this.firstConnection = first;
    this.secondConnection = second;
    this.context = context;
  }

  public void setProgressDialog(ProgressDialog progressDialog) {
    this.progressDialog = progressDialog;
  }

  public void setOwnerFrame(Frame ownerFrame) {
    this.ownerFrame = ownerFrame;
  }

  /**
   * Registers the handler that receives the error of a failed comparison.
   * 
   * @param listener
   */
  @Override
  public void addErrorListener(ErrorListener listener) {
    this.errorHandler = listener;
  }

  @Override
  protected List<SchemaNode> doInBackground() {
    // The list holds at most two roots: the first connection's root and the second's, in that
    // order. A cancelled run returns whatever has been added so far.
    List<SchemaNode> result = new ArrayList<SchemaNode>(2);
    try {
      logger.info("Starting comparison ...");

      // Step 1: bean initialization
      tableCompiler = new ConnectionAnalyzer(context);
      // The analyzer must exist before compileConnection, which calls it.
      setProgress(5);

      // Step 2: compile the first connection as it is
      firstCompiled = compileConnection(firstConnection);
      result.add(firstCompiled.getRoot());
      if (isCancelled()) {
        logger.debug("Cancelling caused by the first conn");
        return result;
      }
      setProgress(20);

      // Step 3: compile second connection
      secondCompiled = compileConnection(secondConnection);
      result.add(secondCompiled.getRoot());
      if (isCancelled()) {
        logger.debug("Cancelling caused by the second conn");
        return result;
      }
      setProgress(40);

      // Step 4: compare both connections
      int totalRows = firstCompiled.getTableCount()
          + secondCompiled.getTableCount();
      logger.debug(totalRows + " table(s) to consider");
      if (totalRows != 0) {
        // Compare first with second
        differenceCount += compareTables(firstCompiled, secondCompiled, 0,
            totalRows);
        // The second pass is skipped after a cancellation, so progress stays below 100 and done()
        // takes the error path.
        if (!isCancelled()) {
          // Compare Second with First in order to catch differences
          differenceCount += compareTables(secondCompiled, firstCompiled,
              firstCompiled.getTableCount(), totalRows);
        }
      }
      
      if(logger.isDebugEnabled()){
        logger.debug("First compiled data:" + firstCompiled);
        logger.debug("Second compiled data:" + secondCompiled);
        logger.debug("first c root: " + firstCompiled.getRoot().getComparison());
        logger.debug("SECOND c root: " + secondCompiled.getRoot().getComparison());
        logger.debug("Result = " + result);   
        logger.debug("First c children: "
            + ObjectDumper.dumpCollection(firstCompiled.getRoot().getChildren(), "firstC"));
        logger.debug("Second c children: "
            + ObjectDumper.dumpCollection(secondCompiled.getRoot().getChildren(),
                "secondC"));
      }

      // Step 5: finish
      setProgress(100);
    } catch (Exception e) {
      logger.debug("An error occured: ", e);
      // The exception is stored for done(), which passes it to the error handler.
      failure = e;
      // Trigger the exception and cancel task
      cancel(true);
    }

    logger.debug("Comparison done");
    return result;
  }

  /**
   * Compiles one connection, loading its driver archive through a custom
   * class loader.
   * 
   * @param source
   * @return the compiled connection
   * @throws AnalysisException
   */
  AnalysisResult compileConnection(DatabaseAnalyzer source)
      throws AnalysisException {
    // Each connection gets its own loader so that both driver archives can be loaded.
    DelegatingClassLoader dcl = new DelegatingClassLoader();
    // get the archive from the driver
    File cArchive = new File(context.getDriverManagerService().getDriversDir(),
        source.getConnectionInfo().getMapping().getPathLocation());

    if (logger.isDebugEnabled()) {
      logger.debug("Creating custom class loader for file " + cArchive);
    }
    try {
      dcl.addFile(cArchive);
      // The context loader is restored in finally, so a failed analysis does not leave the driver
      // loader installed on this thread.
      dcl.installContextLoader();
      return tableCompiler.analyze(source);
    } catch (AnalysisException e) {
      throw e;
    } catch (Exception e) {
      // Exceptions other than AnalysisException are wrapped so that the method signature stays
      // narrow; doInBackground catches them all.
      throw new RuntimeException(e);
    } finally {
      dcl.restoreContextLoader();
    }
  }

  /**
   * Matches the tables of the first result against the second one, reporting
   * progress on the way.
   * 
   * @return the number of unmatched entries
   */
  int compareTables(AnalysisResult cfirst, AnalysisResult csecond,
      int tablesCompiled, int totalTables) {
    SchemaNode root = cfirst.getRoot();
    int  tablesCounter = 0;
    Enumeration children = root.children();

    // Prepare the name matcher and the flagger to search within this
    // compiler
    ColumnMatcher matcher = tableCompiler.createMatcher(csecond);
    NodeVisitor flagger = tableCompiler.createFlagger();

    // The cancel check is made between tables, so a cancelled run stops after the current node.
    while (children.hasMoreElements() && !isCancelled()) {
      SchemaNode node = (SchemaNode)children.nextElement();
      // Match the node against the other side
      node.accept(matcher);
      // Flag the node
      node.accept(flagger);

      tablesCounter++;
      // Progress covers 40 to 100 over all tables of both sides. For example, with 3 + 2 tables,
      // the first table of the second pass has tablesCompiled = 3 and a counter of 1, giving 40 +
      // 60*4/5 = 88. Multiplying before dividing keeps integer precision.
      setProgress(40 + 60 * (tablesCounter + tablesCompiled) / totalTables);
    }

    return matcher.getUnmatchedCount();
  }

  @Override
  protected void done() {
    // The dialog is closed first so that the result dialog or the error does not appear behind it.
    if (progressDialog != null && progressDialog.isVisible()) {
      progressDialog.setVisible(false);
      progressDialog.dispose();
    }
    logger.info("Total progress: " + getProgress());
    // Any run that did not reach 100 (an error or a cancellation) goes to the error handler. For a
    // user cancellation, failure may be null.
    if (getProgress() == 100) {
      super.done();
      logger.debug("Comparison done!");
      if (differenceCount > 0) {
        logger.info("Found " + differenceCount + " differences; invoking the comparison result screen.");
        //show the diffs.
        try {
          ComparisonResultDialog dialog = new ComparisonResultDialog(ownerFrame, true, context, differenceCount);
          // Both compiled results must be non-null here, which holds because progress 100 is only
          // set after both have been compiled.
          dialog.setListModels(context.getGuiUtil().buildModels(firstCompiled, secondCompiled));
          dialog.setVisible(true);
        } catch (Exception error) {
          context.getGuiUtil().showThrowable(error);
          logger.warn("Error while displaying results: ", error);
        }
      } else {
        // No differences
        logger.info("No differences found according to our checks");
        context.getGuiUtil().showMessage("no_diffs_found", ownerFrame);
      }
    } else {
      logger.debug("Sending exception to handler " + this.failure, failure);
      if (errorHandler != null) {
        errorHandler.onError(failure);
      }
    }
  }
}
