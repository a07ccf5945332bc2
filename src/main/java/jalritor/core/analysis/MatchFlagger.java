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
 * Marks a table or view as matched only when it has a comparison and every child column is matched
 * exactly.
 */
final class MatchFlagger extends NodeVisitor {

	@Override
	public void visitTable(TableNode table) {
		flagEntry((ObjectNode)table);
	}

	@Override
	public void visitView(ViewNode view) {
		flagEntry((ObjectNode)view);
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

			boolean entryMatched = true;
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
