/*
 * The main ERD panel: a toolbar above a scrollable ErdDependanciesPanel that holds ErdTable and
 * note components. Tables come from database metadata, from a GRC model via showModel, or from
 * pasting records that are copied into a static list shared by all panels. Whenever the set of
 * tables changes, tablesChanged rebuilds the template relationships before repainting. Printing
 * builds an ErdPagePlan from the current page layout and format, then prints the optional page
 * layout map first and the occupied grid pages after it. The fonts held here are read by every
 * table and note when sizing and painting, so changing them requires tables to be resized.
 */
package org.nordator.gui.erd;

import static org.nordator.database.objects.impl.ColumnConstraint.FOREIGN_KEY;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.nordator.GUIUtilities;
import org.nordator.database.connection.DatabaseConnection;
import org.nordator.database.mediators.ConnectionMediator;
import org.nordator.gui.WidgetFactory;
import org.nordator.gui.browser.ColumnConstraint;
import org.nordator.gui.browser.ColumnData;
import org.nordator.localization.Bundles;
import org.nordator.print.PrintingSupport;

/**
 * The ERD designer: the chosen tables of a database (or of an imported GRC model) with their
 * relationships, and the actions that style, lay out, print, copy and paste them and import and
 * export logical relationships.
 */
public class ErdViewerPanel extends JPanel implements Printable {

    /**
     * One shared Jackson mapper, exposed through getObjectMapper.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /** The colours automatic lines take in turn. */
    private static final Color[] LINE_COLORS = {
        new Color(0x1F77B4), new Color(0xD62728), new Color(0x2CA02C), new Color(0x9467BD),
        new Color(0xFF7F0E), new Color(0x17BECF), new Color(0x8C564B), new Color(0xE377C2)
    };

    /**
     * GAP is the space between tables placed by loadTables. ROW_WIDTH is the x beyond which a new
     * row is started.
     */
    private static final int GAP = 100;
    private static final int ROW_WIDTH = 1000;

    /** The tables last copied, as file data, for pasting into any diagram. */
    private static List<ErdTableFileData> copiedTables = new ArrayList<>();

    private final ErdDependanciesPanel dependsPanel;
    /**
     * Relationships the user imported; importLogicalRelationships only ever adds to this list.
     */
    private final List<ErdLogicalRelationship> logicalRelationships = new ArrayList<>();
    /**
     * Recomputed in full by tablesChanged on every change to the set of tables.
     */
    private List<ErdLogicalRelationship> templateRelationships = new ArrayList<>();
    private ErdPageLayout pageLayout = ErdPageLayout.automatic();
    private PageFormat erdPageFormat;
    private boolean printPageLayoutMap;
    private boolean pageMarginDisplayed;
    private Font tableNameFont = new Font(Font.DIALOG, Font.PLAIN, 13);
    private Font columnNameFont = new Font(Font.DIALOG, Font.PLAIN, 12);
    private Font textBlockFont = new Font(Font.DIALOG, Font.PLAIN, 12);

    /**
     * An empty diagram, to import a GRC model or paste tables into.
     */
    public ErdViewerPanel() {
        super(new BorderLayout());
        dependsPanel = new ErdDependanciesPanel(this);
        // Clicking empty diagram space clears the selection and takes focus, so the Ctrl+C and
        // Ctrl+V bindings, which need focus inside this panel, then work.
        dependsPanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                selectComponent(null, false);
                dependsPanel.requestFocusInWindow();
            }
        });
        add(createToolBar(), BorderLayout.NORTH);
        add(new JScrollPane(dependsPanel), BorderLayout.CENTER);
        bindKey(KeyEvent.VK_C, "copy", this::copySelectedTables);
        bindKey(KeyEvent.VK_V, "paste", () -> pasteTables(ErdPasteConflictDialog.resolver()));
    }

    /**
     * The diagram of the named tables and views of a connected database.
     */
    public ErdViewerPanel(DatabaseConnection connection, List<String> tableNames) {
        // The UI must exist before loading, because loadTables adds its components to
        // dependsPanel.
        this();
        try {
            // loadTables adds components only after every table has been read, so a failure leaves
            // the diagram without any of the requested tables and shows the error instead.
            loadTables(connection, tableNames);
        } catch (Exception e) {
            GUIUtilities.displayExceptionErrorDialog(bundleString("LoadError", e.getMessage()), e, ErdViewerPanel.class);
        }
    }

    public static ObjectMapper getObjectMapper() {
        return OBJECT_MAPPER;
    }

    public static Color getLineColor(int index) {
        // The index is not wrapped; any value outside 0 to getLineColorCount() - 1 throws
        // ArrayIndexOutOfBoundsException.
        return LINE_COLORS[index];
    }

    public static int getLineColorCount() {
        return LINE_COLORS.length;
    }

    private JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        // Each click builds a new dialog.
        toolBar.add(button("lineStyleButton", bundleString("LineStyles"), () -> new ErdLineStyleDialog(dependsPanel)));
        toolBar.add(button("pageLayoutButton", bundleString("PageLayout"), () -> new ErdPageLayoutDialog(this)));
        toolBar.add(button("printButton", bundleString("Print"), this::print));
        toolBar.addSeparator();
        toolBar.add(button("exportRelationshipsButton", bundleString("ExportRelationships"), () -> chooseFile(true, "json", this::exportLogicalRelationships)));
        toolBar.add(button("importRelationshipsButton", bundleString("ImportRelationships"), () -> chooseFile(false, "json", this::importLogicalRelationships)));
        toolBar.add(button("importGrcButton", bundleString("ImportGrc"), () -> chooseFile(false, "grc", this::importGrc)));
        toolBar.addSeparator();
        toolBar.add(button("copyButton", Bundles.getCommon("copy"), this::copySelectedTables));
        toolBar.add(button("pasteButton", Bundles.getCommon("paste"), () -> pasteTables(ErdPasteConflictDialog.resolver())));
        return toolBar;
    }

    private JButton button(String name, String text, Runnable action) {
        return WidgetFactory.createButton(name, text, e -> action.run());
    }

    private void bindKey(int keyCode, String name, Runnable action) {
        // Binds Ctrl plus the key. It fires while focus is on this panel or any component inside
        // it.
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(keyCode, InputEvent.CTRL_DOWN_MASK), name);
        getActionMap().put(name, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                action.run();
            }
        });
    }

    /**
     * Lets file actions throw IOException, which chooseFile turns into an error dialog.
     */
    private interface FileAction {
        void run(File file) throws IOException;
    }

    /** Asks for a file to save or open and runs the action on it, showing its error if it fails. */
    private void chooseFile(boolean save, String extension, FileAction action) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter(extension.toUpperCase(), extension));
        // Any result other than approval, such as Cancel or closing the dialog, leaves without
        // running the action.
        if ((save ? chooser.showSaveDialog(this) : chooser.showOpenDialog(this)) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            action.run(chooser.getSelectedFile());
        } catch (IOException e) {
            GUIUtilities.displayExceptionErrorDialog(e.getMessage(), e, ErdViewerPanel.class);
        }
    }

    /**
     * Reads the tables' columns, keys and (for views) the tables they use, and lays the tables
     * out in rows.
     */
    private void loadTables(DatabaseConnection connection, List<String> tableNames) throws Exception {
        List<ErdTable> tables = new ArrayList<>();
        try (Connection con = ConnectionMediator.getConnection(connection)) {
            DatabaseMetaData metaData = con.getMetaData();
            for (String tableName : tableNames) {
                ErdTableFileData data = new ErdTableFileData();
                data.setTableName(tableName);
                // Type 1 (table) is the default; only a metadata row reporting VIEW changes it to
                // 3.
                data.setObjectType(1);
                // Metadata table-name arguments are LIKE patterns, so backslash, underscore and
                // percent are escaped. The backslash is escaped first so the escapes added next
                // are not doubled. For example, MY_TABLE becomes MY\_TABLE and no longer also
                // matches MYXTABLE.
                String pattern = tableName.replace("\\", "\\\\").replace("_", "\\_").replace("%", "\\%");
                try (ResultSet rs = metaData.getTables(null, null, pattern, null)) {
                    // Only the first matching row decides the type.
                    if (rs.next() && "VIEW".equals(rs.getString("TABLE_TYPE"))) {
                        data.setObjectType(3);
                    }
                }
                // Keyed by column name, so the key lookups below can find columns. Insertion order
                // keeps the driver's column order for display.
                Map<String, ColumnData> columns = new LinkedHashMap<>();
                try (ResultSet rs = metaData.getColumns(null, null, pattern, "%")) {
                    while (rs.next()) {
                        ColumnData column = new ColumnData();
                        column.setTableName(tableName);
                        column.setColumnName(rs.getString("COLUMN_NAME"));
                        // The position is the count read so far, so columns are numbered from 0.
                        column.setColumnPosition(columns.size());
                        column.setSQLType(rs.getInt("DATA_TYPE"));
                        column.setTypeName(rs.getString("TYPE_NAME"));
                        column.setSize(rs.getInt("COLUMN_SIZE"));
                        column.setScale(rs.getInt("DECIMAL_DIGITS"));
                        column.setNotNull(rs.getInt("NULLABLE") == DatabaseMetaData.columnNoNulls);
                        columns.put(column.getColumnName(), column);
                    }
                }
                // getPrimaryKeys and getImportedKeys take an exact table name rather than a
                // pattern, so the unescaped name is passed here.
                try (ResultSet rs = metaData.getPrimaryKeys(null, null, tableName)) {
                    while (rs.next()) {
                        // Key rows whose column was not among those read are ignored.
                        ColumnData column = columns.get(rs.getString("COLUMN_NAME"));
                        if (column != null) {
                            column.setPrimaryKey(true);
                        }
                    }
                }
                try (ResultSet rs = metaData.getImportedKeys(null, null, tableName)) {
                    while (rs.next()) {
                        ColumnData column = columns.get(rs.getString("FKCOLUMN_NAME"));
                        if (column != null) {
                            ColumnConstraint constraint = new ColumnConstraint();
                            constraint.setName(rs.getString("FK_NAME"));
                            constraint.setType(FOREIGN_KEY);
                            constraint.setTable(tableName);
                            constraint.setColumn(column.getColumnName());
                            constraint.setRefTable(rs.getString("PKTABLE_NAME"));
                            constraint.setRefColumn(rs.getString("PKCOLUMN_NAME"));
                            // A column in several foreign keys receives one constraint per key
                            // row.
                            column.addConstraint(constraint);
                            column.setForeignKey(true);
                        }
                    }
                }
                data.setColumnData(columns.values().toArray(new ColumnData[0]));
                // The record has no bounds, so the table takes its preferred size, which the row
                // layout below uses.
                ErdTable table = new ErdTable(this, data);
                if (table.isView()) {
                    table.setViewDependencies(readViewDependencies(con, tableName));
                }
                tables.add(table);
            }
        }
        // Tables are laid out left to right from (20, 20) with GAP between them. When the next
        // table would pass ROW_WIDTH, a new row starts below the tallest table of the current row.
        // For example, widths of 300 place tables at x = 20, 420 and 820; the next one would end
        // at 1120, so it wraps to x = 20. The x > 20 test keeps a table wider than the row from
        // leaving an empty row before it.
        int x = 20;
        int y = 20;
        int rowHeight = 0;
        for (ErdTable table : tables) {
            if (x > 20 && x + table.getWidth() > ROW_WIDTH) {
                x = 20;
                y += rowHeight + GAP;
                rowHeight = 0;
            }
            table.setLocation(x, y);
            x += table.getWidth() + GAP;
            rowHeight = Math.max(rowHeight, table.getHeight());
            dependsPanel.add(table);
        }
        tablesChanged();
    }

    private static List<String> readViewDependencies(Connection con, String viewName) throws SQLException {
        List<String> names = new ArrayList<>();
        // Reads the names this view depends on from the database's system dependency table,
        // restricted by the dependent and depended-on type codes. DISTINCT returns each name once.
        try (PreparedStatement statement = con.prepareStatement("SELECT DISTINCT RDB$DEPENDED_ON_NAME FROM RDB$DEPENDENCIES"
                + " WHERE RDB$DEPENDENT_NAME = ? AND RDB$DEPENDENT_TYPE = 1 AND RDB$DEPENDED_ON_TYPE = 0")) {
            statement.setString(1, viewName);
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    // Names are trimmed of surrounding blanks so they compare with plain table
                    // names.
                    names.add(rs.getString(1).trim());
                }
            }
        }
        return names;
    }

    /**
     * Adds the tables and notes of an ERD model (as GrcErdImporter reads one) to the diagram,
     * drawn in the model's fonts, for which the tables already shown are sized again.
     */
    public void showModel(ErdSaveFileFormat model) {
        // A font the model leaves null keeps the panel's current one.
        tableNameFont = model.getTableNameFont() != null ? model.getTableNameFont().getFont() : tableNameFont;
        columnNameFont = model.getColumnNameFont() != null ? model.getColumnNameFont().getFont() : columnNameFont;
        textBlockFont = model.getTextBlockFont() != null ? model.getTextBlockFont().getFont() : textBlockFont;
        // Tables already shown are resized because their preferred size depends on the fonts just
        // changed. Note sizes are not recomputed here.
        for (ErdTable table : getAllTables()) {
            table.setSize(table.getPreferredSize());
        }
        for (ErdTableFileData data : model.getTables()) {
            // Model tables keep their stored bounds when those are positive, and otherwise take
            // the new fonts' preferred size.
            dependsPanel.add(new ErdTable(this, data));
        }
        for (ErdTextPanelData data : model.getTextBlocks()) {
            // Notes are inserted at index 0, which Swing paints last, so they sit above the
            // tables.
            dependsPanel.add(new TextPanel(data), 0);
        }
        tablesChanged();
    }

    /** Reads a GRC file and shows its model; the importer's error is thrown on. */
    void importGrc(File file) throws IOException {
        showModel(GrcErdImporter.read(file));
    }

    /** Redraws after tables were added or removed, fitting the template relationships to them. */
    private void tablesChanged() {
        // New copies of the template's system table relationships are made on every call, and only
        // those passed by applicableRelationships are kept and flagged as template relationships.
        List<ErdLogicalRelationship> copies = new ArrayList<>();
        for (ErdLogicalRelationship relationship : ErdLogicalRelationshipTemplate.getSystemTableRelationships()) {
            copies.add(new ErdLogicalRelationship(relationship.getName(), relationship.getSourceTable(),
                    relationship.getSourceColumn(), relationship.getTargetTable(), relationship.getTargetColumn()));
        }
        templateRelationships = ErdLogicalRelationshipImporter.applicableRelationships(copies, getAllTables(), null, null);
        templateRelationships.forEach(relationship -> relationship.setTemplate(true));
        // Ends with the same revalidate and repaint as a move, so lines are redrawn for the new
        // table set.
        componentMoved();
    }

    void componentMoved() {
        dependsPanel.revalidate();
        dependsPanel.repaint();
    }

    ErdTable[] getAllTables() {
        return dependsPanel.getTables();
    }

    ErdDependanciesPanel getDependsPanel() {
        return dependsPanel;
    }

    /** Selects the component (null for none); with add, toggles it in the selection instead. */
    void selectComponent(ErdMoveableComponent component, boolean add) {
        // With add false, the given component becomes selected and all others are cleared; null
        // clears everything. With add true, only the given component flips, for example from
        // selected to unselected, and the rest stay as they are.
        for (Component child : dependsPanel.getComponents()) {
            if (child instanceof ErdMoveableComponent moveable) {
                if (moveable == component) {
                    moveable.setSelected(!add || !moveable.isSelected());
                } else if (!add) {
                    moveable.setSelected(false);
                }
            }
        }
    }

    List<ErdLogicalRelationship> getLogicalRelationships() {
        return logicalRelationships;
    }

    List<ErdLogicalRelationship> getTemplateRelationships() {
        return templateRelationships;
    }

    void exportLogicalRelationships(File file) throws IOException {
        // Writes the user's relationships only, not the template ones, and replaces any existing
        // file content.
        Files.writeString(file.toPath(), ErdLogicalRelationshipExporter.generateJson(logicalRelationships));
    }

    /** Adds the file's relationships that fit the diagram and are new to it. */
    void importLogicalRelationships(File file) throws IOException {
        // Passing both the existing and the template relationships lets the importer leave out
        // ones the diagram already has.
        logicalRelationships.addAll(ErdLogicalRelationshipImporter.applicableRelationships(
                ErdLogicalRelationshipImporter.read(file), getAllTables(), logicalRelationships, templateRelationships));
        dependsPanel.repaint();
    }

    void copySelectedTables() {
        // The copy is a snapshot of file records, including each table's current bounds. Copying
        // with nothing selected leaves an empty list, and a later paste then adds nothing.
        List<ErdTableFileData> copies = new ArrayList<>();
        for (ErdTable table : getAllTables()) {
            if (table.isSelected()) {
                copies.add(table.toFileData());
            }
        }
        copiedTables = copies;
    }

    /**
     * Pastes the copied tables a little below and right of where they were copied. For each one
     * whose name the diagram holds, the resolver decides (offering "apply to all" while more
     * conflicts follow); every decision is taken before anything is pasted, so Cancel pastes
     * nothing.
     */
    void pasteTables(ErdPasteConflictDialog.Resolver resolver) {
        Map<String, ErdTable> tablesByName = new HashMap<>();
        for (ErdTable table : getAllTables()) {
            tablesByName.put(table.getTableName(), table);
        }
        // The conflict count tells the resolver whether more conflicts follow. For example, with
        // two conflicting tables, the first prompt is told more follow (count 1 after
        // decrementing) and the second is not (count 0).
        int conflicts = (int) copiedTables.stream().filter(data -> tablesByName.containsKey(data.getTableName())).count();
        Map<ErdTableFileData, ErdPasteConflictDialog.ConflictAction> actions = new LinkedHashMap<>();
        ErdPasteConflictDialog.ConflictAction actionForAll = null;
        for (ErdTableFileData data : copiedTables) {
            // Tables with no clash in name default to KEEP_BOTH, which pastes them shifted by 30
            // pixels under their own name.
            ErdPasteConflictDialog.ConflictAction action = ErdPasteConflictDialog.ConflictAction.KEEP_BOTH;
            if (tablesByName.containsKey(data.getTableName())) {
                conflicts--;
                action = actionForAll;
                if (action == null) {
                    ErdPasteConflictDialog.Decision decision = resolver.resolve(data.getTableName(), conflicts > 0);
                    action = decision.action();
                    if (action == ErdPasteConflictDialog.ConflictAction.CANCEL) {
                        return;
                    }
                    // With apply to all, the remaining conflicts reuse this action without
                    // prompting; otherwise the next conflict prompts again.
                    actionForAll = decision.applyToAll() ? action : null;
                }
            }
            actions.put(data, action);
        }
        // Deselecting first leaves only the pasted tables selected afterwards.
        selectComponent(null, false);
        actions.forEach((data, action) -> {
            ErdTable existing = tablesByName.get(data.getTableName());
            Rectangle bounds = data.getTableBounds().getRectangle();
            String name = data.getTableName();
            // REPLACE removes the existing table and puts the pasted one exactly where it was.
            if (action == ErdPasteConflictDialog.ConflictAction.REPLACE) {
                dependsPanel.remove(existing);
                bounds = existing.getBounds();
            } else if (action == ErdPasteConflictDialog.ConflictAction.KEEP_BOTH) {
                // Appends the first free numeric suffix. For example, if ORDERS and ORDERS_1
                // exist, the copy becomes ORDERS_2.
                for (int i = 1; tablesByName.containsKey(name); i++) {
                    name = data.getTableName() + "_" + i;
                }
                bounds.translate(30, 30);
            } else {
                // Any other action skips this table only; the forEach goes on with the rest.
                return;
            }
            ErdTableFileData pasted = new ErdTableFileData();
            pasted.setTableName(name);
            pasted.setObjectType(data.getObjectType());
            pasted.setColumnData(data.getColumnData());
            pasted.setTableBounds(new RectangleFile(bounds));
            pasted.setTableBackground(data.getTableBackground());
            pasted.setTableDescription(data.getTableDescription());
            pasted.setViewDependencies(data.getViewDependencies());
            ErdTable table = new ErdTable(this, pasted);
            table.setSelected(true);
            // The new name is registered so later tables in this paste pick a different suffix.
            tablesByName.put(name, table);
            dependsPanel.add(table, 0);
        });
        tablesChanged();
    }

    /**
     * The page grid of the layout over the diagram, in the compact page format, with only the
     * pages that show a table or note printable.
     */
    ErdPagePlan createPagePlan(ErdPageLayout layout) {
        // The extent starts at the origin, so its width and height reach from 0 to the farthest
        // right and bottom edges of all tables and notes.
        Rectangle extent = new Rectangle();
        List<ErdMoveableComponent> components = new ArrayList<>();
        for (Component component : dependsPanel.getComponents()) {
            if (component instanceof ErdMoveableComponent moveable) {
                extent.add(component.getBounds());
                components.add(moveable);
            }
        }
        // The grid is laid over the diagram's extent using the compact page format.
        // ErdPageOccupancy then marks which pages hold a component, and only those are printable.
        ErdPagePlan plan = layout.createPagePlan(ErdPageLayout.compactPageFormat(getErdPageFormat()), extent.width, extent.height);
        return ErdPageOccupancy.apply(plan, components.toArray(new ErdMoveableComponent[0]));
    }

    private void print() {
        try {
            // This panel is passed as the Printable, so the job's page calls arrive at
            // print(Graphics, PageFormat, int) below.
            new PrintingSupport().print(this, ErdPageLayout.compactPageFormat(getErdPageFormat()), bundleString("JobName"));
        } catch (Exception e) {
            GUIUtilities.displayExceptionErrorDialog(bundleString("PrintError", e.getMessage()), e, ErdViewerPanel.class);
        }
    }

    /**
     * Prints the page layout map first when it is asked for, then each printable page of the
     * page plan in its numbered order.
     */
    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
        // The plan is rebuilt on every page call, so it follows the layout and components as they
        // are when printing happens.
        ErdPagePlan plan = createPagePlan(pageLayout);
        int mapPages = printPageLayoutMap ? 1 : 0;
        // For example, 4 printable pages plus the map give indices 0 to 4; index 0 is the map and
        // index 5 ends the job.
        if (pageIndex >= plan.getPrintablePageCount() + mapPages) {
            return NO_SUCH_PAGE;
        }
        Graphics2D g2d = (Graphics2D) graphics.create();
        // Drawing starts at the printable area's origin and is clipped to it, so nothing lands in
        // the margins.
        g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        g2d.clip(new Rectangle2D.Double(0, 0, pageFormat.getImageableWidth(), pageFormat.getImageableHeight()));
        if (pageIndex < mapPages) {
            printPageLayoutMap(g2d, plan, pageFormat);
        } else {
            // Printed page numbers count only printable pages, so the index is mapped back to the
            // matching cell of the full grid.
            int gridPageIndex = plan.getGridPageIndex(pageIndex - mapPages);
            g2d.scale(plan.getPrintScale(), plan.getPrintScale());
            // The translation moves the chosen page's top-left corner to the origin, and the scale
            // set just before applies to the whole diagram.
            g2d.translate(-plan.getPageX(gridPageIndex), -plan.getPageY(gridPageIndex));
            dependsPanel.printAll(g2d);
        }
        g2d.dispose();
        return PAGE_EXISTS;
    }

    /**
     * The whole diagram shrunk onto one page under its page grid, each printable page marked with
     * its page number and the others greyed.
     */
    private void printPageLayoutMap(Graphics2D g2d, ErdPagePlan plan, PageFormat pageFormat) {
        // The smaller of the two ratios fits both the total width and the total height onto one
        // page while keeping the proportions.
        double scale = Math.min(pageFormat.getImageableWidth() / plan.getTotalWidth(),
                pageFormat.getImageableHeight() / plan.getTotalHeight());
        g2d.scale(scale, scale);
        dependsPanel.printAll(g2d);
        // The number font is a sixth of a page's height in diagram units, so it shrinks with the
        // same scale as the drawing.
        g2d.setFont(tableNameFont.deriveFont(Font.BOLD, (float) (plan.getPageHeight() / 6)));
        for (int i = 0; i < plan.getPageCount(); i++) {
            Rectangle2D page = new Rectangle2D.Double(plan.getPageX(i), plan.getPageY(i), plan.getPageWidth(), plan.getPageHeight());
            if (plan.isPrintablePage(i)) {
                // Printable pages get a translucent page number at their centre; pages without
                // content are shaded instead.
                g2d.setColor(new Color(0, 0, 0, 90));
                g2d.drawString(String.valueOf(plan.getPrintPageNumber(i)), (float) page.getCenterX(), (float) page.getCenterY());
            } else {
                g2d.setColor(new Color(0, 0, 0, 30));
                g2d.fill(page);
            }
            g2d.setColor(Color.GRAY);
            g2d.draw(page);
        }
    }

    public ErdPageLayout getPageLayout() {
        return pageLayout;
    }

    public void setPageLayout(ErdPageLayout pageLayout) {
        this.pageLayout = pageLayout;
        componentMoved();
    }

    /** The page format chosen in page setup, else the printer's default. */
    public PageFormat getErdPageFormat() {
        // Asked for lazily the first time, then kept until page setup replaces it.
        if (erdPageFormat == null) {
            erdPageFormat = PrinterJob.getPrinterJob().defaultPage();
        }
        return erdPageFormat;
    }

    public void setErdPageFormat(PageFormat erdPageFormat) {
        this.erdPageFormat = erdPageFormat;
        componentMoved();
    }

    public boolean shouldPrintPageLayoutMap() {
        return printPageLayoutMap;
    }

    public void setPrintPageLayoutMap(boolean printPageLayoutMap) {
        this.printPageLayoutMap = printPageLayoutMap;
    }

    boolean isPageMarginDisplayed() {
        return pageMarginDisplayed;
    }

    public void setPageMarginDisplayed(boolean pageMarginDisplayed) {
        this.pageMarginDisplayed = pageMarginDisplayed;
        componentMoved();
    }

    Font getTableNameFont() {
        return tableNameFont;
    }

    Font getColumnNameFont() {
        return columnNameFont;
    }

    private static String bundleString(String key, Object... args) {
        return Bundles.get(ErdViewerPanel.class, key, args);
    }

    /**
     * A note of the diagram: its lines of text on its background.
     */
    private final class TextPanel extends ErdMoveableComponent {

        private final String[] lines;
        private final Color background;

        private TextPanel(ErdTextPanelData data) {
            super(ErdViewerPanel.this);
            // Splits on any line break sequence, so text using either Windows or Unix line endings
            // gives the same lines.
            lines = String.valueOf(data.getErdDescription()).split("\\R");
            background = data.getTableBackground() != null ? data.getTableBackground().getColor() : new Color(0xFFF8C4);
            java.awt.FontMetrics metrics = getFontMetrics(textBlockFont);
            int width = 0;
            for (String line : lines) {
                width = Math.max(width, metrics.stringWidth(line));
            }
            Rectangle bounds = data.getTableBounds() != null ? data.getTableBounds().getRectangle() : new Rectangle(-1, -1);
            // Without stored bounds, the note is sized to its widest line and line count plus 12
            // pixels, a 6-pixel margin on each side matching the text offset in paintComponent.
            setBounds(bounds.x, bounds.y, bounds.width > 0 ? bounds.width : width + 12,
                    bounds.height > 0 ? bounds.height : lines.length * metrics.getHeight() + 12);
        }

        @Override
        protected void paintComponent(Graphics g) {
            g.setColor(background);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(isSelected() && !isPaintingForPrint() ? Color.BLUE : Color.GRAY);
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
            g.setColor(Color.BLACK);
            g.setFont(textBlockFont);
            int height = g.getFontMetrics().getHeight();
            for (int i = 0; i < lines.length; i++) {
                // Each line's baseline is 6 pixels plus the ascent below its row's top, one font
                // height per line.
                g.drawString(lines[i], 6, 6 + i * height + g.getFontMetrics().getAscent());
            }
        }
    }

}
