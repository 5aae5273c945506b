/*
 * Checks how split cuts a script into DerivedQuery statements: a semicolon inside a comment or
 * quoted text does not end a statement, and SET TERM switches the terminator so a trigger body
 * keeps its inner semicolons. Each test compares the statement texts, and the first one also
 * checks query types.
 */
package org.nordator.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.nordator.FirebirdTestSupport.split;

import java.util.List;

import org.junit.jupiter.api.Test;

class QueryTokenizerTest {

    @Test
    void commentsAndQuotedTextDoNotEndAStatement() {
        List<DerivedQuery> queries = split("""
                -- first; a comment
                SELECT 'a;b', "X;Y" FROM T /* c; d */ WHERE 1 = 1;
                DELETE FROM T;""");
        // The leading comment stays with the statement it precedes, and the terminating semicolon
        // is dropped.
        assertEquals("-- first; a comment\nSELECT 'a;b', \"X;Y\" FROM T /* c; d */ WHERE 1 = 1",
                queries.get(0).getDerivedQuery());
        assertEquals(DerivedQuery.SELECT, queries.get(0).getQueryType());
        assertEquals("DELETE FROM T", queries.get(1).getDerivedQuery());
        assertEquals(DerivedQuery.OTHER, queries.get(1).getQueryType());
        assertEquals(2, queries.size());
    }

    @Test
    void setTermKeepsATriggerBodyWhole() {
        List<DerivedQuery> queries = split("""
                CREATE TABLE T (A INTEGER);
                SET TERM ^ ;
                CREATE TRIGGER TR FOR T BEFORE INSERT AS
                BEGIN
                  NEW.A = 1;
                END^
                SET TERM ; ^
                DROP TABLE T;
                -- the end""");
        // The SET TERM lines and the trailing comment yield no statements, so only three remain.
        assertEquals(List.of("CREATE TABLE T (A INTEGER)",
                        "CREATE TRIGGER TR FOR T BEFORE INSERT AS\nBEGIN\n  NEW.A = 1;\nEND",
                        "DROP TABLE T"),
                queries.stream().map(DerivedQuery::getDerivedQuery).toList());
    }

}
