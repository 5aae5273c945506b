/*
 * Runs SqlLexer over a short statement and collects its token types up to EOF, then checks how
 * MiscUtils.getFormattedObject quotes names.
 */
package org.torvavex.sqlLexer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.Token;
import org.junit.jupiter.api.Test;
import org.torvavex.util.MiscUtils;

class SqlLexerTest {

    @Test
    void tokenTypesOfKeywordQualifiedNameIdentifierQuotedIdentifierAndComments() {
        SqlLexer lexer = new SqlLexer(CharStreams.fromString("select A.B name \"Mixed\" -- c\n/* d */"));
        List<Integer> types = new ArrayList<>();
        // Tokens are read one at a time until EOF, whose type is not kept.
        for (Token token = lexer.nextToken(); token.getType() != Token.EOF; token = lexer.nextToken()) {
            types.add(token.getType());
        }
        assertEquals(List.of(6, 16, 10, 16, 11, 16, 12, 16, 13, 16, 14), types);
    }

    @Test
    void formattedObjectQuotesMixedCaseNamesAndKeywords() {
        // Trailing spaces are trimmed and an upper-case name stays bare; a mixed-case name and the
        // keyword ORDER are put in double quotes.
        assertEquals("CUSTOMER_2", MiscUtils.getFormattedObject("CUSTOMER_2   ", null));
        assertEquals("\"Customer\"", MiscUtils.getFormattedObject("Customer", null));
        assertEquals("\"ORDER\"", MiscUtils.getFormattedObject("ORDER", null));
    }

}
