/*
 * Walks one analysis tree and pairs each table, view and column with the node of the same name in
 * another AnalysisResult, storing both sides on the Comparison returned by compare(). Each node
 * with no counterpart, or without an exact match, adds to unmatchedCount. matchEntry sets
 * currentParent before it visits an entry's columns and clears it afterwards, so visitColumn
 * searches only under the matched entry and throws when called outside one. Nodes that already
 * hold a comparison are not counted again.
 */
package jalritor.core.analysis;

import jalritor.schema.tree.ColumnNode;
import jalritor.schema.tree.Comparison;
import jalritor.schema.tree.NodeVisitor;
import jalritor.schema.tree.ObjectNode;
import jalritor.schema.tree.SchemaNode;
import jalritor.schema.tree.TableNode;
import jalritor.schema.tree.ViewNode;

/**
 * Logic that matches tables, views and their columns against an analysis result.
 * 
 */
public final class ColumnMatcher extends NodeVisitor {
	private final AnalysisResult context;
	private int unmatchedCount;
	private SchemaNode currentParent;

	ColumnMatcher(AnalysisResult context){
		this.context = context;
	}
	
	/**
	 * @return the unmatchedCount
	 */
	public int getUnmatchedCount() {
		return unmatchedCount;
	}
	
	@Override
	public void visitColumn(ColumnNode column) {
		if(currentParent == null){
			throw new IllegalStateException("No context for column search - column name:" + column);
		}

		Comparison c = column.getComparison();
		if(c == null){
			// Columns on the other side are looked up by name under currentParent.
			ColumnNode match = (ColumnNode)currentParent.findChild(column.getName());
			if(match != null){
				Comparison comparison = column.compare(match);
				comparison.setLeft(column);
				comparison.setRight(match);
				if(comparison.getMatchType() != Comparison.MatchType.EXACT){
					unmatchedCount ++;
				}
			} else {
				unmatchedCount ++;
			}
		}
	}

	@Override
	public void visitTable(TableNode table) {
		matchEntry(table);
	}

	@Override
	public void visitView(ViewNode view) {
		matchEntry(view);
	}
	
	void matchEntry(ObjectNode entry){
		Comparison c = entry.getComparison();
		if(c == null){
			ObjectNode match = (ObjectNode)context.findEntry(entry.getName());

			if(match != null){
				currentParent = match;
				// The columns are matched before the entry's own comparison is made.
				visitChildren(entry);
		
				Comparison comparison = entry.compare(match);
				comparison.setRight(match);
				comparison.setLeft(entry);
				
				if(comparison.getMatchType() != Comparison.MatchType.EXACT){
					unmatchedCount++;
				} 
			} else {
				unmatchedCount++;
			}
		} else { // already compared: set the left item as parent so that columns always have a parent.
			currentParent = (ObjectNode)c.getLeft();
			visitChildren(entry);
		}
		currentParent = null;
	}
}
