package jalritor.core.analysis;

import java.util.Iterator;

import jalritor.schema.tree.ColumnNode;
import jalritor.schema.tree.Comparison;
import jalritor.schema.tree.NodeVisitor;
import jalritor.schema.tree.ObjectNode;
import jalritor.schema.tree.SchemaNode;
import jalritor.schema.tree.TableNode;
import jalritor.schema.tree.ViewNode;

/**
 * Marks a table or view as matched only when it has an exact comparison, both sides hold as many
 * columns, and every child column is matched exactly.
 */
final class MatchFlagger extends NodeVisitor {

	@Override
	public void visitTable(TableNode table) {
		flagEntry(table);
	}

	@Override
	public void visitView(ViewNode view) {
		flagEntry(view);
	}

	@Override
	public void visitColumn(ColumnNode column) {
		Comparison c = column.getComparison();
		
		if(c != null && c.getMatchType() == Comparison.MatchType.EXACT) {
			c.setMatched(true);
		}
	}
	
	void flagEntry(ObjectNode entry){
		Comparison c = entry.getComparison();
		if(c != null) {
			// Children are visited first, so the column flags are set before the parent checks
			// them.
			visitChildren(entry);

			// The entries themselves (row counts) must match exactly and both sides must hold as
			// many columns, so a column on one side only leaves the entry unmatched in either pass.
			boolean entryMatched = c.getMatchType() == Comparison.MatchType.EXACT
					&& c.getLeft().getChildCount() == c.getRight().getChildCount();
			// A child with no comparison counts as unmatched. An entry with no children stays
			// matched.
			for(Iterator e = entry.getChildren().iterator(); entryMatched && e.hasNext();){
				SchemaNode sn = (SchemaNode)e.next();
				if(sn.getComparison() == null || !sn.getComparison().isMatched()){
					entryMatched = false;
				}
			}
			
			c.setMatched(entryMatched);
		}
	}
}
