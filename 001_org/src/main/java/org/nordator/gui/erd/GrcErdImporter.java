/*
 * Converts a binary GRC model into the ERD designer's save-file structures: tables and views
 * become table entries and notes become text blocks. The input is nested tag-length-value data.
 * Each record is a 6-byte little-endian header (an unsigned 16-bit tag and a signed 32-bit length)
 * followed by its value bytes, and a value may hold further records. The private read method walks
 * MODEL, then MODEL_OBJECTS, then each object, and the per-object readers pull their fields
 * through the shared lookup helpers first, string, intValue and similar. All parsing state is
 * local to each static call, and nothing is shared between calls.
 */
package org.nordator.gui.erd;

import static org.nordator.database.objects.impl.ColumnConstraint.FOREIGN_KEY;
import static org.nordator.database.objects.impl.ColumnConstraint.PRIMARY_KEY;
import static org.nordator.database.objects.impl.ColumnConstraint.UNIQUE_KEY;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.firebirdsql.jdbc.JaybirdTypeCodes;
import org.nordator.gui.browser.ColumnConstraint;
import org.nordator.gui.browser.ColumnData;

/**
 * Reads a GRC ERD model into the classes used by the ERD designer.
 */
public final class GrcErdImporter {
  /**
   * Input limit of 64 MiB (67,108,864 bytes); read asks for one byte more than this so it can spot
   * an oversized stream without reading all of it.
   */
  private static final int MAX_FILE_SIZE = 64 * 1024 * 1024;
  /**
   * Two bytes of tag plus four bytes of length come before every record value.
   */
  private static final int RECORD_HEADER_SIZE = 6;

  /**
   * Record tags. Each tag is only looked for among the children of its owning record, so
   * COLUMN_NAME, for example, is only searched for inside a COLUMN value.
   */
  private static final int MODEL = 10;
  private static final int MODEL_OBJECTS = 12;

  private static final int TABLE = 50;
  private static final int TABLE_NAME = 51;
  private static final int TABLE_BACKGROUND = 53;
  private static final int TABLE_DESCRIPTION = 62;
  private static final int TABLE_BOUNDS = 65;
  private static final int TABLE_KIND = 76;
  private static final int TABLE_COLUMNS = 250;
  private static final int TABLE_CONSTRAINTS = 252;

  private static final int COLUMN = 300;
  private static final int COLUMN_TYPE = 301;
  private static final int COLUMN_NOT_NULL = 302;
  private static final int COLUMN_SUBTYPE = 303;
  private static final int COLUMN_LENGTH = 304;
  private static final int COLUMN_SCALE = 305;
  private static final int COLUMN_COMPUTED_BY = 306;
  private static final int COLUMN_DEFAULT = 308;
  private static final int COLUMN_CHARSET = 309;
  private static final int COLUMN_DOMAIN = 310;
  private static final int COLUMN_NAME = 311;
  private static final int COLUMN_DESCRIPTION = 312;
  private static final int COLUMN_PRECISION = 314;

  private static final int CONSTRAINT = 350;
  private static final int CONSTRAINT_COLUMN = 351;
  private static final int CONSTRAINT_REFERENCE_COLUMN = 352;
  private static final int CONSTRAINT_REFERENCE_TABLE = 353;
  private static final int CONSTRAINT_TYPE = 354;
  private static final int CONSTRAINT_UPDATE_RULE = 355;
  private static final int CONSTRAINT_DELETE_RULE = 356;
  private static final int CONSTRAINT_NAME = 357;

  private static final int NOTE = 700;
  private static final int NOTE_TEXT = 701;
  private static final int NOTE_BACKGROUND = 703;
  private static final int NOTE_BOUNDS = 710;

  private static final int VIEW = 850;
  private static final int VIEW_NAME = 851;
  private static final int VIEW_SCRIPT = 852;
  private static final int VIEW_BACKGROUND = 854;
  private static final int VIEW_BOUNDS = 861;
  private static final int VIEW_DESCRIPTION = 863;

  private GrcErdImporter() {}

  /**
   * Reads a GRC file using UTF-8 text encoding.
   */
  public static ErdSaveFileFormat read(File file) throws IOException {
    return read(file, StandardCharsets.UTF_8);
  }

  /**
   * Reads a GRC file using the supplied text encoding.
   */
  public static ErdSaveFileFormat read(File file, Charset charset) throws IOException {
    if (file == null) {
      throw new IOException("GRC file is not specified");
    }
    // Try-with-resources closes the stream whether parsing succeeds or throws; the output name
    // comes from the bare file name, not its path.
    try (InputStream in = Files.newInputStream(file.toPath())) {
      return read(in, toErdFileName(file.getName()), charset);
    }
  }

  /**
   * Reads a GRC stream using UTF-8 text encoding and a generic file name.
   */
  public static ErdSaveFileFormat read(InputStream in) throws IOException {
    return read(in, StandardCharsets.UTF_8);
  }

  /**
   * Reads a GRC stream using the supplied text encoding and a generic file name.
   */
  public static ErdSaveFileFormat read(InputStream in, Charset charset) throws IOException {
    // A stream has no file name, so the result always gets the fixed name imported.eqd.
    return read(in, "imported.eqd", charset);
  }

  private static ErdSaveFileFormat read(InputStream in, String fileName, Charset charset) throws IOException {
    if (in == null) {
      throw new IOException("GRC input stream is not specified");
    }
    if (charset == null) {
      throw new IOException("GRC text encoding is not specified");
    }

    // readNBytes returns fewer bytes only at end of stream, so a result of MAX_FILE_SIZE + 1 bytes
    // proves the input exceeded the limit. Below that, the whole model stays in memory for the
    // nested parsing.
    byte[] data = in.readNBytes(MAX_FILE_SIZE + 1);
    if (data.length > MAX_FILE_SIZE) {
      throw new IOException("GRC file is too large");
    }

    // Only the first MODEL record is used; any other top-level records are ignored.
    List<Record> topLevel = readRecords(data, "GRC file");
    Record modelRecord = first(topLevel, MODEL);
    if (modelRecord == null) {
      throw new IOException("Invalid GRC file: model record is missing");
    }

    List<Record> modelRecords = readRecords(modelRecord.value, "GRC model");
    Record objectsRecord = first(modelRecords, MODEL_OBJECTS);
    if (objectsRecord == null) {
      throw new IOException("Invalid GRC file: object list is missing");
    }

    List<ErdTableFileData> tables = new ArrayList<>();
    List<ErdTextPanelData> notes = new ArrayList<>();
    // Objects keep their file order. Tables and views go into one list, and any tag other than
    // TABLE, VIEW or NOTE is skipped without error.
    for (Record objectRecord : readRecords(objectsRecord.value, "GRC object list")) {
      if (objectRecord.tag == TABLE) {
        tables.add(readTable(objectRecord, charset));
      } else if (objectRecord.tag == VIEW) {
        tables.add(readView(objectRecord, charset));
      } else if (objectRecord.tag == NOTE) {
        notes.add(readNote(objectRecord, charset));
      }
    }

    ErdSaveFileFormat erd = new ErdSaveFileFormat(tables.toArray(new ErdTableFileData[0]), fileName);
    erd.setTextBlocks(notes.toArray(new ErdTextPanelData[0]));
    // No font data is read from the GRC input, so fixed Dialog fonts are assigned to the result.
    erd.setColumnNameFont(new FontFile(new Font(Font.DIALOG, Font.PLAIN, 14)));
    erd.setTableNameFont(new FontFile(new Font(Font.DIALOG, Font.PLAIN, 15)));
    erd.setTextBlockFont(new FontFile(new Font(Font.DIALOG, Font.PLAIN, 14)));
    return erd;
  }

  /**
   * Builds a table entry from its field records; the name and the columns record are required,
   * while constraints, kind, bounds, colour and description are optional.
   */
  private static ErdTableFileData readTable(Record tableRecord, Charset charset) throws IOException {
    List<Record> fields = readRecords(tableRecord.value, "GRC table");
    String tableName = requiredString(fields, TABLE_NAME, "table name", charset);
    Record columnsRecord = first(fields, TABLE_COLUMNS);
    if (columnsRecord == null) {
      throw new IOException("Invalid GRC table " + tableName + ": columns are missing");
    }

    List<ColumnData> columns = new ArrayList<>();
    // Keys are upper-cased with Locale.ROOT so constraint column names match regardless of case.
    // If two columns share a name, the later one replaces the earlier in this map and receives the
    // constraints.
    Map<String, ColumnData> columnsByName = new HashMap<>();
    for (Record columnRecord : readRecords(columnsRecord.value, "columns of " + tableName)) {
      if (columnRecord.tag != COLUMN) {
        continue;
      }
      // The position is the count of columns accepted so far, so skipped non-COLUMN records leave
      // no gaps and positions run 0, 1, 2 and so on.
      ColumnData column = readColumn(columnRecord, tableName, columns.size(), charset);
      columns.add(column);
      columnsByName.put(column.getColumnName().toUpperCase(Locale.ROOT), column);
    }

    // Constraints are attached by column name, so they can only be read once every column is in
    // the map.
    Record constraintsRecord = first(fields, TABLE_CONSTRAINTS);
    if (constraintsRecord != null) {
      readConstraints(constraintsRecord, tableName, columnsByName, charset);
    }

    ErdTableFileData table = new ErdTableFileData();
    table.setTableName(tableName);
    // A two-byte TABLE_KIND equal to 1 gives object type 2. A missing record, a record of a
    // different size or any other value gives 1.
    table.setObjectType(shortValue(fields, TABLE_KIND, 0) == 1 ? 2 : 1);
    table.setColumnData(columns.toArray(new ColumnData[0]));
    table.setTableBounds(readBounds(fields, TABLE_BOUNDS));
    table.setTableBackground(readColour(fields, TABLE_BACKGROUND));
    table.setTableDescription(string(fields, TABLE_DESCRIPTION, charset));
    return table;
  }

  private static ColumnData readColumn(Record columnRecord, String tableName, int position, Charset charset)
      throws IOException {
    List<Record> fields = readRecords(columnRecord.value, "column of " + tableName);
    ColumnData column = new ColumnData();
    column.setTableName(tableName);
    column.setColumnName(requiredString(fields, COLUMN_NAME, "column name", charset));
    column.setColumnPosition(position);
    column.setNotNull(booleanValue(fields, COLUMN_NOT_NULL));
    column.setSubtype(intValue(fields, COLUMN_SUBTYPE, 0));
    // Scale is stored as its absolute value, so a stored -2 and a stored 2 both become 2.
    column.setScale(Math.abs(intValue(fields, COLUMN_SCALE, 0)));
    column.setComputedBy(emptyToNull(string(fields, COLUMN_COMPUTED_BY, charset)));
    column.setDefaultValue(emptyToNull(string(fields, COLUMN_DEFAULT, charset)));
    column.setCharset(emptyToNull(string(fields, COLUMN_CHARSET, charset)));
    column.setDomain(emptyToNull(string(fields, COLUMN_DOMAIN, charset)), false);
    column.setRemarks(emptyToNull(string(fields, COLUMN_DESCRIPTION, charset)));

    // A missing type record, or one that is not 4 bytes, gives 0, which sqlType maps to OTHER with
    // the name UNKNOWN.
    int grcType = intValue(fields, COLUMN_TYPE, 0);
    SqlType sqlType = sqlType(grcType);
    column.setSQLType(sqlType.code);
    column.setTypeName(sqlType.name);

    int size = intValue(fields, COLUMN_LENGTH, 0);
    int precision = intValue(fields, COLUMN_PRECISION, 0);
    // Example: NUMERIC with length 8 and precision 18 gets size 18; INTEGER with length 4 and
    // precision 0 gets size 4, because its type does not use precision.
    column.setSize(sqlType.usesPrecision && precision > 0 ? precision : size);
    return column;
  }

  private static void readConstraints(
      Record constraintsRecord,
      String tableName,
      Map<String, ColumnData> columnsByName,
      Charset charset) throws IOException {
    for (Record constraintRecord : readRecords(constraintsRecord.value, "constraints of " + tableName)) {
      if (constraintRecord.tag != CONSTRAINT) {
        continue;
      }

      List<Record> fields = readRecords(constraintRecord.value, "constraint of " + tableName);
      // A missing type defaults to -1, and constraintType returns -1 for anything other than 0, 1
      // or 2, so such constraints are dropped whole.
      int type = constraintType(intValue(fields, CONSTRAINT_TYPE, -1));
      if (type == -1) {
        continue;
      }

      List<String> localColumns = strings(fields, CONSTRAINT_COLUMN, charset);
      List<String> referenceColumns = strings(fields, CONSTRAINT_REFERENCE_COLUMN, charset);
      String referenceTable = emptyToNull(string(fields, CONSTRAINT_REFERENCE_TABLE, charset));
      // One ColumnConstraint is made per local column. A key over A and B adds one constraint to A
      // and one to B, and each carries both names and a count of 2.
      for (int i = 0; i < localColumns.size(); i++) {
        String localColumnName = localColumns.get(i);
        ColumnData column = columnsByName.get(localColumnName.toUpperCase(Locale.ROOT));
        // A name not found among this table's columns gets no constraint object, but it still
        // stays in the display list and the count of the other columns' constraints.
        if (column == null) {
          continue;
        }

        ColumnConstraint constraint = new ColumnConstraint();
        constraint.setName(emptyToNull(string(fields, CONSTRAINT_NAME, charset)));
        constraint.setTable(tableName);
        constraint.setColumn(localColumnName);
        // Each constraint gets its own copy of the name lists, so no two constraints share a list.
        constraint.setColumnDisplayList(new ArrayList<>(localColumns));
        constraint.setType(type);
        constraint.setCountCols(localColumns.size());
        constraint.setRefTable(referenceTable);
        // Reference columns pair with local columns by index; if there are fewer reference names
        // than local ones, the extra local columns get a null reference column.
        constraint.setRefColumn(i < referenceColumns.size() ? referenceColumns.get(i) : null);
        constraint.setRefColumnDisplayList(new ArrayList<>(referenceColumns));
        constraint.setUpdateRule(rule(fields, CONSTRAINT_UPDATE_RULE));
        constraint.setDeleteRule(rule(fields, CONSTRAINT_DELETE_RULE));
        column.addConstraint(constraint);

        // Flags are only ever set to true here, so a column in both a primary and a unique key
        // ends up with both flags.
        switch (type) {
          case PRIMARY_KEY -> column.setPrimaryKey(true);
          case FOREIGN_KEY -> column.setForeignKey(true);
          case UNIQUE_KEY -> column.setUniqueKey(true);
          default -> {
          }
        }
      }
    }
  }

  private static ErdTableFileData readView(Record viewRecord, Charset charset) throws IOException {
    List<Record> fields = readRecords(viewRecord.value, "GRC view");
    String viewName = requiredString(fields, VIEW_NAME, "view name", charset);
    String viewScript = string(fields, VIEW_SCRIPT, charset);
    // View columns come only from the parenthesised column list in the SQL script; a script
    // without such a list gives a view with no columns.
    List<String> columnNames = viewColumnNames(viewScript);
    ColumnData[] columns = new ColumnData[columnNames.size()];
    for (int i = 0; i < columns.length; i++) {
      ColumnData column = new ColumnData();
      column.setTableName(viewName);
      column.setColumnName(columnNames.get(i));
      column.setColumnPosition(i);
      // The script gives no column types, so each view column is marked OTHER with an empty type
      // name.
      column.setSQLType(Types.OTHER);
      column.setTypeName("");
      columns[i] = column;
    }

    ErdTableFileData table = new ErdTableFileData();
    table.setTableName(viewName);
    table.setObjectType(3);
    table.setColumnData(columns);
    // The full script is kept as the create script, while viewSource keeps only the text after the
    // top-level AS.
    table.setCreateTableScript(emptyToNull(viewScript));
    table.setViewSource(viewSource(viewScript));
    table.setTableBounds(readBounds(fields, VIEW_BOUNDS));
    table.setTableBackground(readColour(fields, VIEW_BACKGROUND));
    table.setTableDescription(emptyToNull(string(fields, VIEW_DESCRIPTION, charset)));
    return table;
  }

  private static ErdTextPanelData readNote(Record noteRecord, Charset charset) throws IOException {
    List<Record> fields = readRecords(noteRecord.value, "GRC note");
    ErdTextPanelData note = new ErdTextPanelData();
    // The note text is null when the NOTE_TEXT record is missing; unlike tables and views, notes
    // have no required field.
    note.setErdDescription(string(fields, NOTE_TEXT, charset));
    note.setTableBounds(readBounds(fields, NOTE_BOUNDS));
    note.setTableBackground(readColour(fields, NOTE_BACKGROUND));
    return note;
  }

  /**
   * Extracts names from a column list between VIEW and AS. For CREATE VIEW V ("A", B) AS SELECT 1,
   * 2 FROM T the result is "A" with its quotes kept, then B; any failed step returns an empty
   * list.
   */
  private static List<String> viewColumnNames(String script) {
    List<String> result = new ArrayList<>();
    if (script == null) {
      return result;
    }
    // Keyword searches run on the upper-cased copy so VIEW and AS match in any case, and the
    // indexes found are then used on the original script.
    String upper = script.toUpperCase(Locale.ROOT);
    int viewIndex = upper.indexOf("VIEW");
    int firstBracket = viewIndex < 0 ? -1 : script.indexOf('(', viewIndex + 4);
    int asIndex = viewIndex < 0 ? -1 : findKeyword(upper, "AS", viewIndex + 4);
    // The list must open after VIEW and before AS. In CREATE VIEW V AS SELECT * FROM (T), the
    // first bracket follows AS, so no names are returned.
    if (firstBracket < 0 || asIndex < 0 || firstBracket > asIndex) {
      return result;
    }
    int closeBracket = matchingBracket(script, firstBracket);
    // The closing bracket must also come before AS, so the bracket pair found really holds the
    // column list.
    if (closeBracket < 0 || closeBracket > asIndex) {
      return result;
    }
    for (String name : splitIdentifiers(script.substring(firstBracket + 1, closeBracket))) {
      String trimmed = name.trim();
      if (!trimmed.isEmpty()) {
        result.add(trimmed);
      }
    }
    return result;
  }

  /**
   * Returns the text after the first top-level AS that follows VIEW, stripped. For CREATE VIEW V
   * (A) AS SELECT A FROM T it returns SELECT A FROM T; with no VIEW or no AS it returns the whole
   * stripped script, and blank text gives null.
   */
  private static String viewSource(String script) {
    if (script == null) {
      return null;
    }
    String upper = script.toUpperCase(Locale.ROOT);
    int viewIndex = upper.indexOf("VIEW");
    if (viewIndex < 0) {
      return emptyToNull(script.strip());
    }
    int asIndex = findKeyword(upper, "AS", viewIndex + 4);
    return asIndex < 0 ? emptyToNull(script.strip()) : emptyToNull(script.substring(asIndex + 2).strip());
  }

  /**
   * Finds the first whole-word match of keyword at bracket depth zero from startIndex onward. Text
   * inside double-quoted identifiers and single-quoted strings is skipped, so a quoted "AS" never
   * matches; the result is -1 when there is no match.
   */
  private static int findKeyword(String text, String keyword, int startIndex) {
    boolean inIdentifier = false;
    boolean inString = false;
    int parentheses = 0;
    // The loop stops at the last index where the keyword still fits, so regionMatches never reads
    // past the end.
    for (int i = Math.max(0, startIndex); i <= text.length() - keyword.length(); i++) {
      char current = text.charAt(i);
      if (current == '"' && !inString) {
        // Inside a quoted identifier, a doubled quote is an escaped quote: both characters are
        // stepped over and the identifier stays open.
        if (inIdentifier && i + 1 < text.length() && text.charAt(i + 1) == '"') {
          i++;
        } else {
          inIdentifier = !inIdentifier;
        }
        continue;
      }
      if (current == '\'' && !inIdentifier) {
        // Doubled single quotes inside a string literal are handled the same way, so 'it''s' stays
        // one literal.
        if (inString && i + 1 < text.length() && text.charAt(i + 1) == '\'') {
          i++;
        } else {
          inString = !inString;
        }
        continue;
      }
      if (inIdentifier || inString) {
        continue;
      }
      if (current == '(') {
        parentheses++;
        continue;
      }
      if (current == ')') {
        // Depth is clamped at zero so a stray closing bracket cannot make later top-level text
        // look nested.
        parentheses = Math.max(0, parentheses - 1);
        continue;
      }
      // Only depth zero counts, so AS inside the column list or inside CAST(x AS INT) is ignored.
      if (parentheses != 0 || !text.regionMatches(i, keyword, 0, keyword.length())) {
        continue;
      }
      // The neighbours must not be identifier characters, so AS is not found inside ALIAS or ASC.
      boolean atStart = i == 0 || !isIdentifierCharacter(text.charAt(i - 1));
      int after = i + keyword.length();
      boolean atEnd = after == text.length() || !isIdentifierCharacter(text.charAt(after));
      if (atStart && atEnd) {
        return i;
      }
    }
    return -1;
  }

  private static boolean isIdentifierCharacter(char current) {
    return Character.isLetterOrDigit(current) || current == '_' || current == '$';
  }

  /**
   * Returns the index of the first ')' after openBracket that lies outside double-quoted
   * identifiers, or -1 if there is none.
   */
  private static int matchingBracket(String text, int openBracket) {
    boolean inIdentifier = false;
    for (int i = openBracket + 1; i < text.length(); i++) {
      char current = text.charAt(i);
      if (current == '"') {
        if (inIdentifier && i + 1 < text.length() && text.charAt(i + 1) == '"') {
          i++;
        } else {
          inIdentifier = !inIdentifier;
        }
      } else if (current == ')' && !inIdentifier) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Splits on commas outside double quotes. For A, "B,C" it returns A and "B,C" with the leading
   * space kept. There is always at least one element, so empty input gives one empty string, which
   * the caller drops.
   */
  private static List<String> splitIdentifiers(String value) {
    List<String> result = new ArrayList<>();
    boolean inIdentifier = false;
    int start = 0;
    for (int i = 0; i < value.length(); i++) {
      char current = value.charAt(i);
      if (current == '"') {
        if (inIdentifier && i + 1 < value.length() && value.charAt(i + 1) == '"') {
          i++;
        } else {
          inIdentifier = !inIdentifier;
        }
      } else if (current == ',' && !inIdentifier) {
        result.add(value.substring(start, i));
        start = i + 1;
      }
    }
    result.add(value.substring(start));
    return result;
  }

  /**
   * Returns null when the record is missing and throws when it is malformed, so absent bounds are
   * allowed but corrupt ones stop the import.
   */
  private static RectangleFile readBounds(List<Record> fields, int tag) throws IOException {
    Record record = first(fields, tag);
    if (record == null) {
      return null;
    }
    // The value must be exactly four 8-byte little-endian doubles: two corner points.
    if (record.value.length != 32) {
      throw new IOException("Invalid GRC bounds record");
    }

    ByteBuffer buffer = ByteBuffer.wrap(record.value).order(ByteOrder.LITTLE_ENDIAN);
    double firstX = buffer.getDouble();
    double firstY = buffer.getDouble();
    double secondX = buffer.getDouble();
    double secondY = buffer.getDouble();
    // NaN and infinite values are rejected here because Math.min passes NaN through and rounding
    // would then quietly give 0.
    if (!Double.isFinite(firstX) || !Double.isFinite(firstY)
        || !Double.isFinite(secondX) || !Double.isFinite(secondY)) {
      throw new IOException("Invalid coordinates in GRC bounds record");
    }
    // Taking the minimum per axis accepts the corners in either order. For corners (120.6, 40.2)
    // and (10.4, 300) the result is x 10, y 40.
    int x = roundedCoordinate(Math.min(firstX, secondX));
    int y = roundedCoordinate(Math.min(firstY, secondY));
    // Only the top-left corner is kept; width and height are both set to -1.
    return new RectangleFile(new Rectangle(x, y, -1, -1));
  }

  private static int roundedCoordinate(double value) throws IOException {
    // The range is checked first because Math.round returns a long, and the cast to int would wrap
    // values outside the int range.
    if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
      throw new IOException("GRC coordinate is outside the supported range");
    }
    return (int) Math.round(value);
  }

  private static ColorFile readColour(List<Record> fields, int tag) throws IOException {
    Record record = first(fields, tag);
    // An empty colour record means no colour and gives null rather than an error.
    if (record == null || record.value.length == 0) {
      return null;
    }
    if (record.value.length != 4) {
      throw new IOException("Invalid GRC colour record");
    }
    // Stored with red in the lowest byte; negative values carry no colour.
    int bgrx = littleEndianInt(record.value);
    if (bgrx < 0) {
      return null;
    }
    // Example: bytes 10 20 30 00 (hex) read as 0x00302010, giving red 0x10, green 0x20 and blue
    // 0x30; the top byte is ignored unless it makes the value negative.
    int red = bgrx & 0xff;
    int green = (bgrx >>> 8) & 0xff;
    int blue = (bgrx >>> 16) & 0xff;
    return new ColorFile(new Color(red, green, blue));
  }

  private static int constraintType(int grcType) {
    return switch (grcType) {
      case 0 -> PRIMARY_KEY;
      case 1 -> FOREIGN_KEY;
      case 2 -> UNIQUE_KEY;
      default -> -1;
    };
  }

  /**
   * A missing value reads as 0, and any value outside the bounds of RULES also falls back to
   * RULES[0], so an index error is impossible.
   */
  private static String rule(List<Record> fields, int tag) {
    int value = intValue(fields, tag, 0);
    return value >= 0 && value < ColumnConstraint.RULES.length
        ? ColumnConstraint.RULES[value]
        : ColumnConstraint.RULES[0];
  }

  /**
   * Maps a GRC type code to a JDBC code and display name. usesPrecision is true only for codes 11,
   * 12 and 17, and unknown codes give OTHER with the name UNKNOWN.
   */
  private static SqlType sqlType(int grcType) {
    return switch (grcType) {
      case 1 -> new SqlType(Types.SMALLINT, "SMALLINT", false);
      case 2 -> new SqlType(Types.INTEGER, "INTEGER", false);
      case 3 -> new SqlType(Types.FLOAT, "FLOAT", false);
      case 4, 7 -> new SqlType(Types.DOUBLE, "DOUBLE PRECISION", false);
      case 5 -> new SqlType(Types.DATE, "DATE", false);
      case 6 -> new SqlType(Types.CHAR, "CHAR", false);
      case 8 -> new SqlType(Types.TIMESTAMP, "TIMESTAMP", false);
      case 9 -> new SqlType(Types.VARCHAR, "VARCHAR", false);
      case 10 -> new SqlType(Types.BLOB, "BLOB", false);
      case 11 -> new SqlType(Types.NUMERIC, "NUMERIC", true);
      case 12 -> new SqlType(Types.DECIMAL, "DECIMAL", true);
      case 13 -> new SqlType(Types.TIME, "TIME", false);
      case 14 -> new SqlType(Types.BIGINT, "BIGINT", false);
      case 15 -> new SqlType(Types.BOOLEAN, "BOOLEAN", false);
      case 16 -> new SqlType(JaybirdTypeCodes.DECFLOAT, "DECFLOAT", false);
      case 17 -> new SqlType(-55, "INT128", true);
      case 18 -> new SqlType(Types.TIME_WITH_TIMEZONE, "TIME WITH TIME ZONE", false);
      case 19 -> new SqlType(Types.TIMESTAMP_WITH_TIMEZONE, "TIMESTAMP WITH TIME ZONE", false);
      default -> new SqlType(Types.OTHER, "UNKNOWN", false);
    };
  }

  /**
   * Splits a byte array into consecutive sibling records without descending into them. An empty
   * array gives an empty list, and owner only labels error messages.
   */
  private static List<Record> readRecords(byte[] data, String owner) throws IOException {
    List<Record> result = new ArrayList<>();
    int offset = 0;
    while (offset < data.length) {
      if (data.length - offset < RECORD_HEADER_SIZE) {
        throw new IOException("Invalid " + owner + ": incomplete record header");
      }
      int tag = Short.toUnsignedInt(littleEndianShort(data, offset));
      int length = littleEndianInt(data, offset + 2);
      offset += RECORD_HEADER_SIZE;
      // Comparing against the remaining bytes instead of computing offset + length avoids int
      // overflow on huge lengths; negative lengths are rejected as well.
      if (length < 0 || length > data.length - offset) {
        throw new IOException("Invalid " + owner + ": record length is outside the file");
      }
      // Each value is copied out so nested parsing works on its own array, starting at offset 0.
      byte[] value = new byte[length];
      System.arraycopy(data, offset, value, 0, length);
      result.add(new Record(tag, value));
      offset += length;
    }
    return result;
  }

  /**
   * Returns the first record with the tag, or null; later duplicates are ignored by every
   * single-value helper.
   */
  private static Record first(List<Record> records, int tag) {
    for (Record record : records) {
      if (record.tag == tag) {
        return record;
      }
    }
    return null;
  }

  private static String requiredString(List<Record> fields, int tag, String semanticName, Charset charset)
      throws IOException {
    String value = string(fields, tag, charset);
    // A blank value counts as missing, so a name made only of whitespace also stops the import.
    if (value == null || value.isBlank()) {
      throw new IOException("Invalid GRC file: " + semanticName + " is missing");
    }
    return value;
  }

  private static String string(List<Record> fields, int tag, Charset charset) throws IOException {
    Record record = first(fields, tag);
    return record == null ? null : decode(record.value, charset);
  }

  /**
   * Collects every record with the tag in file order, which is how a constraint keeps several
   * column names.
   */
  private static List<String> strings(List<Record> fields, int tag, Charset charset) throws IOException {
    List<String> result = new ArrayList<>();
    for (Record record : fields) {
      if (record.tag == tag) {
        result.add(decode(record.value, charset));
      }
    }
    return result;
  }

  private static String decode(byte[] value, Charset charset) throws IOException {
    try {
      // A new decoder is made per call because decoders hold state. REPORT makes bad bytes throw
      // instead of being replaced, so wrong encodings fail loudly.
      return charset.newDecoder()
          .onMalformedInput(CodingErrorAction.REPORT)
          .onUnmappableCharacter(CodingErrorAction.REPORT)
          .decode(ByteBuffer.wrap(value))
          .toString();
    } catch (CharacterCodingException e) {
      throw new IOException("GRC text is not valid " + charset.displayName(), e);
    }
  }

  /**
   * Only a value of exactly 4 bytes is read; any other size, like a missing record, gives
   * defaultValue.
   */
  private static int intValue(List<Record> fields, int tag, int defaultValue) {
    Record record = first(fields, tag);
    return record == null || record.value.length != 4 ? defaultValue : littleEndianInt(record.value);
  }

  /**
   * Only a value of exactly 2 bytes is read, and it is unsigned, so the bytes FF FF give 65535.
   */
  private static int shortValue(List<Record> fields, int tag, int defaultValue) {
    Record record = first(fields, tag);
    return record == null || record.value.length != 2
        ? defaultValue
        : Short.toUnsignedInt(littleEndianShort(record.value, 0));
  }

  /**
   * True only when the first value byte is non-zero; a missing or empty record gives false.
   */
  private static boolean booleanValue(List<Record> fields, int tag) {
    Record record = first(fields, tag);
    return record != null && record.value.length > 0 && record.value[0] != 0;
  }

  private static short littleEndianShort(byte[] data, int offset) {
    return ByteBuffer.wrap(data, offset, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
  }

  private static int littleEndianInt(byte[] data) {
    return littleEndianInt(data, 0);
  }

  private static int littleEndianInt(byte[] data, int offset) {
    return ByteBuffer.wrap(data, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
  }

  private static String emptyToNull(String value) {
    return value == null || value.isEmpty() ? null : value;
  }

  /**
   * model.grc becomes model.eqd, and model becomes model.eqd. A leading dot is not treated as an
   * extension, so .grc becomes .grc.eqd.
   */
  private static String toErdFileName(String fileName) {
    int dot = fileName.lastIndexOf('.');
    String base = dot > 0 ? fileName.substring(0, dot) : fileName;
    return base + ".eqd";
  }

  /**
   * One parsed record: its unsigned tag and its own copy of the value bytes.
   */
  private record Record(int tag, byte[] value) {}

  /**
   * JDBC type code, display name, and whether the column size is taken from the precision field.
   */
  private record SqlType(int code, String name, boolean usesPrecision) {}
}
