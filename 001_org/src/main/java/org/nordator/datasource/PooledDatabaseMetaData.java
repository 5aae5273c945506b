/*
 * Wraps a driver's DatabaseMetaData so that it belongs to a PooledConnection. Scalar answers such
 * as flags, strings and limits are passed straight through to the driver. Result-set queries that
 * reach the driver go through asPooledResultSet. That helper calls lock(true) on the pooled
 * connection and pairs the driver's result set with a PooledStatement built on the same
 * connection. Both fields are set once in the constructor and read by every method. getConnection
 * reports the pooled connection, while getRealConnection and getInner reach the driver's own
 * objects.
 */
package org.nordator.datasource;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * Most DatabaseMetaData calls are answered by forwarding to inner. Only the result-set methods add
 * behaviour, so any new delegating method should follow the same split: return plain values
 * unchanged, and route a ResultSet through asPooledResultSet.
 */
public class PooledDatabaseMetaData implements DatabaseMetaData {
    /**
     * The pooled connection this metadata belongs to. getConnection hands it back, each wrapped
     * statement is built on it, and it gets one lock(true) call for every result set produced
     * through asPooledResultSet.
     */
    private final PooledConnection connection;
    /**
     * The driver's own metadata object. Every driver query goes through it and nothing is cached
     * in this class, so each call reaches the driver afresh.
     */
    private final DatabaseMetaData inner;

    /**
     * Neither argument is checked. A null metaData fails with NullPointerException on the first
     * forwarded call. A null connection fails inside asPooledResultSet when lock is called, while
     * getConnection would simply return null.
     */
    public PooledDatabaseMetaData(PooledConnection connection, DatabaseMetaData metaData) {
        this.connection = connection;
        this.inner = metaData;
    }

    /**
     * Asks the driver's metadata for its connection, which gives the unwrapped driver connection
     * rather than the pooled one. Callers using it step outside the pooled wrapper entirely.
     */
    public Connection getRealConnection() throws SQLException {
        return inner.getConnection();
    }
    /**
     * Exposes the driver's metadata directly. Result sets obtained through it are not wrapped and
     * cause no lock(true) call on the pooled connection.
     */
    public DatabaseMetaData getInner() {
        return inner;
    }

    /**
     * Shared step for every result-set query that is forwarded to the driver. It first calls
     * lock(true) on the pooled connection. It then asks rs for the statement that produced it and
     * wraps that statement in a PooledStatement on the same connection. Finally it pairs rs with
     * that pooled statement in a PooledResultSet.
     */
    private PooledResultSet asPooledResultSet(ResultSet rs) throws SQLException {
        // The lock call comes before rs is touched. With a null rs, lock(true) has already run
        // when rs.getStatement throws NullPointerException. Three metadata queries in a row make
        // three lock(true) calls.
        connection.lock(true);
        // A new PooledStatement is built on every call, even when the driver reports the same
        // statement for several metadata queries. Two wrapped result sets therefore never share
        // one statement wrapper.
        PooledStatement st = new PooledStatement(connection, rs.getStatement());
        return new PooledResultSet(st, rs);
    }

    /**
     * Returns the pooled connection rather than inner.getConnection(), so code that walks from
     * this metadata back to its connection stays on the pooled object. getRealConnection gives the
     * driver's connection instead.
     */
    @Override
    public Connection getConnection(){
        return connection;
    }

    /**
     * The RowIdLifetime enum value comes straight from the driver, with no mapping applied here.
     */
    @Override
    public RowIdLifetime getRowIdLifetime() throws SQLException {
        return inner.getRowIdLifetime();
    }

    @Override
    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
        return inner.supportsStoredFunctionsUsingCallSyntax();
    }

    @Override
    public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
        return inner.autoCommitFailureClosesAllResultSets();
    }

    @Override
    public boolean generatedKeyAlwaysReturned() throws SQLException {
        return inner.generatedKeyAlwaysReturned();
    }

    /**
     * From here to getColumns, each query forwards its arguments unchanged to inner and wraps the
     * answer through asPooledResultSet. Each call therefore leads to exactly one lock(true) on the
     * pooled connection. Name patterns keep the driver's rules for the % and _ wildcards and for
     * null meaning no filter. Nothing is escaped or checked here.
     */
    @Override
    public ResultSet getClientInfoProperties() throws SQLException {
        return asPooledResultSet(inner.getClientInfoProperties());
    }

    /**
     * The catalog, schema pattern and function name pattern reach the driver as given. A driver
     * that does not support functions decides for itself whether to return an empty set or throw.
     */
    @Override
    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
        return asPooledResultSet(inner.getFunctions( catalog, schemaPattern, functionNamePattern));
    }

    @Override
    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
        return asPooledResultSet(inner.getFunctionColumns( catalog,  schemaPattern,  functionNamePattern,  columnNamePattern));
    }

    /**
     * Pseudo columns are those a driver exposes beyond a table's declared columns. All four
     * arguments reach the driver untouched.
     */
    @Override
    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        return asPooledResultSet(inner.getPseudoColumns( catalog,  schemaPattern, tableNamePattern, columnNamePattern));
    }

    /**
     * The procedure and procedure-column queries follow the same wrap-and-lock path as the
     * function queries above.
     */
    @Override
    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
        return asPooledResultSet(inner.getProcedures(catalog, schemaPattern, procedureNamePattern));
    }

    @Override
    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
        return asPooledResultSet(inner.getProcedureColumns(catalog, schemaPattern, procedureNamePattern, columnNamePattern));
    }

    /**
     * A null types array asks for every table type. Otherwise it holds names such as those
     * returned by getTableTypes. The array is handed on without being copied or checked.
     */
    @Override
    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
        return asPooledResultSet(inner.getTables(catalog, schemaPattern, tableNamePattern, types));
    }

    @Override
    public ResultSet getTableTypes() throws SQLException {
        return asPooledResultSet(inner.getTableTypes());
    }

    /**
     * Unlike most neighbouring methods, schema and table here are exact names rather than patterns
     * under the DatabaseMetaData contract. Only the column argument is a pattern.
     */
    @Override
    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
        return asPooledResultSet(inner.getColumnPrivileges(catalog, schema, table, columnNamePattern));
    }

    @Override
    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        return asPooledResultSet(inner.getTablePrivileges(catalog, schemaPattern, tableNamePattern));
    }

    /**
     * scope is one of DatabaseMetaData's bestRowTemporary, bestRowTransaction or bestRowSession
     * constants. Like nullable, it goes to the driver unchanged.
     */
    @Override
    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
        return asPooledResultSet(inner.getBestRowIdentifier(catalog, schema, table, scope, nullable));
    }

    @Override
    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
        return asPooledResultSet(inner.getVersionColumns( catalog, schema, table));
    }

    /**
     * The primary, imported and exported key queries all take exact catalog, schema and table
     * names, not patterns.
     */
    @Override
    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
        return asPooledResultSet(inner.getPrimaryKeys( catalog, schema, table));
    }

    @Override
    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
        return asPooledResultSet(inner.getImportedKeys( catalog, schema, table));
    }

    @Override
    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
        return asPooledResultSet(inner.getExportedKeys( catalog, schema, table));
    }

    /**
     * Takes three exact names for the parent side, then three for the foreign side, in that order.
     * Swapping the two groups changes which table's keys the driver reports.
     */
    @Override
    public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
        return asPooledResultSet(inner.getCrossReference( parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema, foreignTable));
    }

    @Override
    public ResultSet getTypeInfo() throws SQLException {
        return asPooledResultSet(inner.getTypeInfo());
    }

    /**
     * unique set to true limits the result to unique indexes. approximate set to true lets the
     * driver return statistics that may be estimated rather than exact.
     */
    @Override
    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
        return asPooledResultSet(inner.getIndexInfo( catalog, schema, table, unique, approximate));
    }

    /**
     * types holds java.sql.Types codes such as STRUCT or DISTINCT, or is null to ask for every
     * user-defined type.
     */
    @Override
    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
        return asPooledResultSet(inner.getUDTs(catalog, schemaPattern, typeNamePattern, types));
    }

    /**
     * The supertype and supertable queries take patterns for schema and type or table names. They
     * are wrapped like every other forwarded result set.
     */
    @Override
    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
        return asPooledResultSet(inner.getSuperTypes( catalog, schemaPattern, typeNamePattern));
    }

    @Override
    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        return asPooledResultSet(inner.getSuperTables( catalog, schemaPattern, tableNamePattern));
    }

    @Override
    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
        return asPooledResultSet(inner.getAttributes(catalog, schemaPattern, typeNamePattern, attributeNamePattern));
    }

    /**
     * The last wrapped query, and probably the most used one. Each call produces its own
     * PooledStatement and its own lock(true) call.
     */
    @Override
    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        return asPooledResultSet(inner.getColumns( catalog, schemaPattern, tableNamePattern, columnNamePattern));
    }

    @Override
    public ResultSet getSchemas(String catalog, String schemaPattern) {
        return null;
    }

    @Override
    public ResultSet getSchemas()  {
        return null;
    }

    @Override
    public ResultSet getCatalogs() {
        return null;
    }

    /**
     * From here to the end, each capability flag, string or limit is forwarded to inner with no
     * caching. Every call may reach the driver, and any SQLException it raises goes to the caller
     * unchanged.
     */
    @Override
    public boolean allProceduresAreCallable() throws SQLException {
        return inner.allProceduresAreCallable();
    }

    @Override
    public boolean allTablesAreSelectable() throws SQLException {
        return inner.allTablesAreSelectable();
    }

    @Override
    public boolean nullsAreSortedHigh() throws SQLException {
        return inner.nullsAreSortedHigh();
    }

    @Override
    public boolean nullsAreSortedLow() throws SQLException {
        return inner.nullsAreSortedLow();
    }

    @Override
    public boolean nullsAreSortedAtStart() throws SQLException {
        return inner.nullsAreSortedAtStart();
    }

    @Override
    public boolean nullsAreSortedAtEnd() throws SQLException {
        return inner.nullsAreSortedAtEnd();
    }

    /**
     * Product and driver identification come straight from the driver, so they describe the
     * underlying database rather than the pool.
     */
    @Override
    public String getDatabaseProductName() throws SQLException {
        return inner.getDatabaseProductName();
    }

    @Override
    public String getDatabaseProductVersion() throws SQLException {
        return inner.getDatabaseProductVersion();
    }

    @Override
    public String getDriverName() throws SQLException {
        return inner.getDriverName();
    }

    @Override
    public String getDriverVersion() throws SQLException {
        return inner.getDriverVersion();
    }

    /**
     * getDriverMajorVersion and getDriverMinorVersion declare no SQLException, matching the
     * interface. A failure in the driver here can only surface as an unchecked exception.
     */
    @Override
    public int getDriverMajorVersion() {
        return inner.getDriverMajorVersion();
    }

    @Override
    public int getDriverMinorVersion() {
        return inner.getDriverMinorVersion();
    }

    @Override
    public boolean usesLocalFiles() throws SQLException {
        return inner.usesLocalFiles();
    }

    @Override
    public boolean usesLocalFilePerTable() throws SQLException {
        return inner.usesLocalFilePerTable();
    }

    /**
     * The identifier case flags come from the driver. Callers use them to decide how to fold names
     * before passing them to the pattern queries above.
     */
    @Override
    public boolean supportsMixedCaseIdentifiers() throws SQLException {
        return inner.supportsMixedCaseIdentifiers();
    }

    @Override
    public boolean storesUpperCaseIdentifiers() throws SQLException {
        return inner.storesUpperCaseIdentifiers();
    }

    @Override
    public boolean storesLowerCaseIdentifiers() throws SQLException {
        return inner.storesLowerCaseIdentifiers();
    }

    @Override
    public boolean storesMixedCaseIdentifiers() throws SQLException {
        return inner.storesMixedCaseIdentifiers();
    }

    @Override
    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
        return inner.supportsMixedCaseQuotedIdentifiers();
    }

    @Override
    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
        return inner.storesUpperCaseQuotedIdentifiers();
    }

    @Override
    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
        return inner.storesLowerCaseQuotedIdentifiers();
    }

    @Override
    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
        return inner.storesMixedCaseQuotedIdentifiers();
    }

    /**
     * Under the JDBC contract the quote string is a single space when the driver does not support
     * quoted identifiers. The value is passed on without change.
     */
    @Override
    public String getIdentifierQuoteString() throws SQLException {
        return inner.getIdentifierQuoteString();
    }

    /**
     * These methods return comma-separated lists built by the driver. They are handed over as
     * single strings, not split here.
     */
    @Override
    public String getSQLKeywords() throws SQLException {
        return inner.getSQLKeywords();
    }

    @Override
    public String getNumericFunctions() throws SQLException {
        return inner.getNumericFunctions();
    }

    @Override
    public String getStringFunctions() throws SQLException {
        return inner.getStringFunctions();
    }

    @Override
    public String getSystemFunctions() throws SQLException {
        return inner.getSystemFunctions();
    }

    @Override
    public String getTimeDateFunctions() throws SQLException {
        return inner.getTimeDateFunctions();
    }

    /**
     * Callers put this escape string before % or _ in the pattern arguments of the wrapped queries
     * above, so that those characters match literally.
     */
    @Override
    public String getSearchStringEscape() throws SQLException {
        return inner.getSearchStringEscape();
    }

    @Override
    public String getExtraNameCharacters() throws SQLException {
        return inner.getExtraNameCharacters();
    }

    @Override
    public boolean supportsAlterTableWithAddColumn() throws SQLException {
        return inner.supportsAlterTableWithAddColumn();
    }

    @Override
    public boolean supportsAlterTableWithDropColumn() throws SQLException {
        return inner.supportsAlterTableWithDropColumn();
    }

    @Override
    public boolean supportsColumnAliasing() throws SQLException {
        return inner.supportsColumnAliasing();
    }

    @Override
    public boolean nullPlusNonNullIsNull() throws SQLException {
        return inner.nullPlusNonNullIsNull();
    }

    @Override
    public boolean supportsConvert() throws SQLException {
        return inner.supportsConvert();
    }

    /**
     * fromType and toType are java.sql.Types codes. The pair is passed to the driver as is, in the
     * same order.
     */
    @Override
    public boolean supportsConvert(int fromType, int toType) throws SQLException {
        return inner.supportsConvert(fromType, toType);
    }

    @Override
    public boolean supportsTableCorrelationNames() throws SQLException {
        return inner.supportsTableCorrelationNames();
    }

    @Override
    public boolean supportsDifferentTableCorrelationNames() throws SQLException {
        return inner.supportsDifferentTableCorrelationNames();
    }

    @Override
    public boolean supportsExpressionsInOrderBy() throws SQLException {
        return inner.supportsExpressionsInOrderBy();
    }

    @Override
    public boolean supportsOrderByUnrelated() throws SQLException {
        return inner.supportsOrderByUnrelated();
    }

    @Override
    public boolean supportsGroupBy() throws SQLException {
        return inner.supportsGroupBy();
    }

    @Override
    public boolean supportsGroupByUnrelated() throws SQLException {
        return inner.supportsGroupByUnrelated();
    }

    @Override
    public boolean supportsGroupByBeyondSelect() throws SQLException {
        return inner.supportsGroupByBeyondSelect();
    }

    @Override
    public boolean supportsLikeEscapeClause() throws SQLException {
        return inner.supportsLikeEscapeClause();
    }

    @Override
    public boolean supportsMultipleResultSets() throws SQLException {
        return inner.supportsMultipleResultSets();
    }

    @Override
    public boolean supportsMultipleTransactions() throws SQLException {
        return inner.supportsMultipleTransactions();
    }

    @Override
    public boolean supportsNonNullableColumns() throws SQLException {
        return inner.supportsNonNullableColumns();
    }

    @Override
    public boolean supportsMinimumSQLGrammar() throws SQLException {
        return inner.supportsMinimumSQLGrammar();
    }

    @Override
    public boolean supportsCoreSQLGrammar() throws SQLException {
        return inner.supportsCoreSQLGrammar();
    }

    @Override
    public boolean supportsExtendedSQLGrammar() throws SQLException {
        return inner.supportsExtendedSQLGrammar();
    }

    @Override
    public boolean supportsANSI92EntryLevelSQL() throws SQLException {
        return inner.supportsANSI92EntryLevelSQL();
    }

    @Override
    public boolean supportsANSI92IntermediateSQL() throws SQLException {
        return inner.supportsANSI92IntermediateSQL();
    }

    @Override
    public boolean supportsANSI92FullSQL() throws SQLException {
        return inner.supportsANSI92FullSQL();
    }

    @Override
    public boolean supportsIntegrityEnhancementFacility() throws SQLException {
        return inner.supportsIntegrityEnhancementFacility();
    }

    @Override
    public boolean supportsOuterJoins() throws SQLException {
        return inner.supportsOuterJoins();
    }

    @Override
    public boolean supportsFullOuterJoins() throws SQLException {
        return inner.supportsFullOuterJoins();
    }

    @Override
    public boolean supportsLimitedOuterJoins() throws SQLException {
        return inner.supportsLimitedOuterJoins();
    }

    /**
     * The vendor's own words for schema, procedure and catalog are returned for display. They have
     * no effect on the queries above.
     */
    @Override
    public String getSchemaTerm() throws SQLException {
        return inner.getSchemaTerm();
    }

    @Override
    public String getProcedureTerm() throws SQLException {
        return inner.getProcedureTerm();
    }

    @Override
    public String getCatalogTerm() throws SQLException {
        return inner.getCatalogTerm();
    }

    @Override
    public boolean isCatalogAtStart() throws SQLException {
        return inner.isCatalogAtStart();
    }

    /**
     * The catalog separator and the isCatalogAtStart flag together tell a caller how to build a
     * fully qualified name. Both come from the driver.
     */
    @Override
    public String getCatalogSeparator() throws SQLException {
        return inner.getCatalogSeparator();
    }

    @Override
    public boolean supportsSchemasInDataManipulation() throws SQLException {
        return inner.supportsSchemasInDataManipulation();
    }

    @Override
    public boolean supportsSchemasInProcedureCalls() throws SQLException {
        return inner.supportsSchemasInProcedureCalls();
    }

    @Override
    public boolean supportsSchemasInTableDefinitions() throws SQLException {
        return inner.supportsSchemasInTableDefinitions();
    }

    @Override
    public boolean supportsSchemasInIndexDefinitions() throws SQLException {
        return inner.supportsSchemasInIndexDefinitions();
    }

    @Override
    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
        return inner.supportsSchemasInPrivilegeDefinitions();
    }

    @Override
    public boolean supportsCatalogsInDataManipulation() throws SQLException {
        return inner.supportsCatalogsInDataManipulation();
    }

    @Override
    public boolean supportsCatalogsInProcedureCalls() throws SQLException {
        return inner.supportsCatalogsInProcedureCalls();
    }

    @Override
    public boolean supportsCatalogsInTableDefinitions() throws SQLException {
        return inner.supportsCatalogsInTableDefinitions();
    }

    @Override
    public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
        return inner.supportsCatalogsInIndexDefinitions();
    }

    @Override
    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
        return inner.supportsCatalogsInPrivilegeDefinitions();
    }

    /**
     * The cursor, subquery and union flags below are plain pass-throughs. No combination of them
     * is checked here.
     */
    @Override
    public boolean supportsPositionedDelete() throws SQLException {
        return inner.supportsPositionedDelete();
    }

    @Override
    public boolean supportsPositionedUpdate() throws SQLException {
        return inner.supportsPositionedUpdate();
    }

    @Override
    public boolean supportsSelectForUpdate() throws SQLException {
        return inner.supportsSelectForUpdate();
    }

    @Override
    public boolean supportsStoredProcedures() throws SQLException {
        return inner.supportsStoredProcedures();
    }

    @Override
    public boolean supportsSubqueriesInComparisons() throws SQLException {
        return inner.supportsSubqueriesInComparisons();
    }

    @Override
    public boolean supportsSubqueriesInExists() throws SQLException {
        return inner.supportsSubqueriesInExists();
    }

    @Override
    public boolean supportsSubqueriesInIns() throws SQLException {
        return inner.supportsSubqueriesInIns();
    }

    @Override
    public boolean supportsSubqueriesInQuantifieds() throws SQLException {
        return inner.supportsSubqueriesInQuantifieds();
    }

    @Override
    public boolean supportsCorrelatedSubqueries() throws SQLException {
        return inner.supportsCorrelatedSubqueries();
    }

    @Override
    public boolean supportsUnion() throws SQLException {
        return inner.supportsUnion();
    }

    @Override
    public boolean supportsUnionAll() throws SQLException {
        return inner.supportsUnionAll();
    }

    @Override
    public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
        return inner.supportsOpenCursorsAcrossCommit();
    }

    @Override
    public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
        return inner.supportsOpenCursorsAcrossRollback();
    }

    @Override
    public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
        return inner.supportsOpenStatementsAcrossCommit();
    }

    @Override
    public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
        return inner.supportsOpenStatementsAcrossRollback();
    }

    /**
     * For the getMax limits below, the JDBC contract uses 0 to mean no limit or unknown. The value
     * arrives unchanged, so callers must read 0 that way themselves.
     */
    @Override
    public int getMaxBinaryLiteralLength() throws SQLException {
        return inner.getMaxBinaryLiteralLength();
    }

    @Override
    public int getMaxCharLiteralLength() throws SQLException {
        return inner.getMaxCharLiteralLength();
    }

    @Override
    public int getMaxColumnNameLength() throws SQLException {
        return inner.getMaxColumnNameLength();
    }

    @Override
    public int getMaxColumnsInGroupBy() throws SQLException {
        return inner.getMaxColumnsInGroupBy();
    }

    @Override
    public int getMaxColumnsInIndex() throws SQLException {
        return inner.getMaxColumnsInIndex();
    }

    @Override
    public int getMaxColumnsInOrderBy() throws SQLException {
        return inner.getMaxColumnsInOrderBy();
    }

    @Override
    public int getMaxColumnsInSelect() throws SQLException {
        return inner.getMaxColumnsInSelect();
    }

    @Override
    public int getMaxColumnsInTable() throws SQLException {
        return inner.getMaxColumnsInTable();
    }

    /**
     * This is the driver's view of how many connections the database allows. It is not the size of
     * the pool that owns this wrapper.
     */
    @Override
    public int getMaxConnections() throws SQLException {
        return inner.getMaxConnections();
    }

    @Override
    public int getMaxCursorNameLength() throws SQLException {
        return inner.getMaxCursorNameLength();
    }

    @Override
    public int getMaxIndexLength() throws SQLException {
        return inner.getMaxIndexLength();
    }

    @Override
    public int getMaxSchemaNameLength() throws SQLException {
        return inner.getMaxSchemaNameLength();
    }

    @Override
    public int getMaxProcedureNameLength() throws SQLException {
        return inner.getMaxProcedureNameLength();
    }

    @Override
    public int getMaxCatalogNameLength() throws SQLException {
        return inner.getMaxCatalogNameLength();
    }

    @Override
    public int getMaxRowSize() throws SQLException {
        return inner.getMaxRowSize();
    }

    @Override
    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
        return inner.doesMaxRowSizeIncludeBlobs();
    }

    @Override
    public int getMaxStatementLength() throws SQLException {
        return inner.getMaxStatementLength();
    }

    @Override
    public int getMaxStatements() throws SQLException {
        return inner.getMaxStatements();
    }

    @Override
    public int getMaxTableNameLength() throws SQLException {
        return inner.getMaxTableNameLength();
    }

    @Override
    public int getMaxTablesInSelect() throws SQLException {
        return inner.getMaxTablesInSelect();
    }

    @Override
    public int getMaxUserNameLength() throws SQLException {
        return inner.getMaxUserNameLength();
    }

    /**
     * Returns a Connection.TRANSACTION_ constant chosen by the driver.
     * supportsTransactionIsolationLevel below takes the same constants.
     */
    @Override
    public int getDefaultTransactionIsolation() throws SQLException {
        return inner.getDefaultTransactionIsolation();
    }

    @Override
    public boolean supportsTransactions() throws SQLException {
        return inner.supportsTransactions();
    }

    @Override
    public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
        return inner.supportsTransactionIsolationLevel(level);
    }

    @Override
    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
        return inner.supportsDataDefinitionAndDataManipulationTransactions();
    }

    @Override
    public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
        return inner.supportsDataManipulationTransactionsOnly();
    }

    @Override
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        return inner.dataDefinitionCausesTransactionCommit();
    }

    @Override
    public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
        return inner.dataDefinitionIgnoredInTransactions();
    }

    /**
     * type is one of ResultSet.TYPE_FORWARD_ONLY, TYPE_SCROLL_INSENSITIVE or
     * TYPE_SCROLL_SENSITIVE. concurrency is CONCUR_READ_ONLY or CONCUR_UPDATABLE.
     */
    @Override
    public boolean supportsResultSetType(int type) throws SQLException {
        return inner.supportsResultSetType(type);
    }

    @Override
    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
        return inner.supportsResultSetConcurrency(type, concurrency);
    }

    /**
     * The visibility and detection questions below take the same ResultSet.TYPE_ value. Each one
     * forwards it unchanged.
     */
    @Override
    public boolean ownUpdatesAreVisible(int type) throws SQLException {
        return inner.ownUpdatesAreVisible(type);
    }

    @Override
    public boolean ownDeletesAreVisible(int type) throws SQLException {
        return inner.ownDeletesAreVisible(type);
    }

    @Override
    public boolean ownInsertsAreVisible(int type) throws SQLException {
        return inner.ownInsertsAreVisible(type);
    }

    @Override
    public boolean othersUpdatesAreVisible(int type) throws SQLException {
        return inner.othersUpdatesAreVisible(type);
    }

    @Override
    public boolean othersDeletesAreVisible(int type) throws SQLException {
        return inner.othersDeletesAreVisible(type);
    }

    @Override
    public boolean othersInsertsAreVisible(int type) throws SQLException {
        return inner.othersInsertsAreVisible(type);
    }

    @Override
    public boolean updatesAreDetected(int type) throws SQLException {
        return inner.updatesAreDetected(type);
    }

    @Override
    public boolean deletesAreDetected(int type) throws SQLException {
        return inner.deletesAreDetected(type);
    }

    @Override
    public boolean insertsAreDetected(int type) throws SQLException {
        return inner.insertsAreDetected(type);
    }

    @Override
    public boolean supportsBatchUpdates() throws SQLException {
        return inner.supportsBatchUpdates();
    }

    @Override
    public boolean supportsSavepoints() throws SQLException {
        return inner.supportsSavepoints();
    }

    @Override
    public boolean supportsNamedParameters() throws SQLException {
        return inner.supportsNamedParameters();
    }

    @Override
    public boolean supportsMultipleOpenResults() throws SQLException {
        return inner.supportsMultipleOpenResults();
    }

    @Override
    public boolean supportsGetGeneratedKeys() throws SQLException {
        return inner.supportsGetGeneratedKeys();
    }

    /**
     * holdability is ResultSet.HOLD_CURSORS_OVER_COMMIT or CLOSE_CURSORS_AT_COMMIT.
     * getResultSetHoldability returns one of the same two values.
     */
    @Override
    public boolean supportsResultSetHoldability(int holdability) throws SQLException {
        return inner.supportsResultSetHoldability(holdability);
    }

    @Override
    public int getResultSetHoldability() throws SQLException {
        return inner.getResultSetHoldability();
    }

    @Override
    public int getDatabaseMajorVersion() throws SQLException {
        return inner.getDatabaseMajorVersion();
    }

    @Override
    public int getDatabaseMinorVersion() throws SQLException {
        return inner.getDatabaseMinorVersion();
    }

    @Override
    public int getJDBCMajorVersion() throws SQLException {
        return inner.getJDBCMajorVersion();
    }

    @Override
    public int getJDBCMinorVersion() throws SQLException {
        return inner.getJDBCMinorVersion();
    }

    /**
     * The driver answers with DatabaseMetaData.sqlStateXOpen or sqlStateSQL. That value tells
     * callers how to read the SQLState codes of exceptions passed through here.
     */
    @Override
    public int getSQLStateType() throws SQLException {
        return inner.getSQLStateType();
    }

    @Override
    public boolean locatorsUpdateCopy() throws SQLException {
        return inner.locatorsUpdateCopy();
    }

    @Override
    public boolean supportsStatementPooling() throws SQLException {
        return inner.supportsStatementPooling();
    }

    /**
     * The URL and user name are the driver's own values and are returned as is. Nothing is masked
     * or rewritten here.
     */
    @Override
    public String getURL() throws SQLException {
        return inner.getURL();
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        return inner.isReadOnly();
    }

    @Override
    public String getUserName() throws SQLException {
        return inner.getUserName();
    }

    /**
     * Answered by the driver's object alone, so this wrapper's own class is never considered. A
     * request for PooledDatabaseMetaData gets whatever the driver decides, not this object.
     */
    @Override
    public <T> T unwrap(Class<T> aClass) throws SQLException {
        return inner.unwrap(aClass);
    }

    /**
     * Likewise asks only the driver's object. Its answer says nothing about whether this wrapper
     * implements the requested interface.
     */
    @Override
    public boolean isWrapperFor(Class<?> aClass) throws SQLException {
        return inner.isWrapperFor(aClass);
    }
}
