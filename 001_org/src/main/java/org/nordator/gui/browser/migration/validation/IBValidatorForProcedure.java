/*
 * Rewrites the source code of InterBase procedures in the metadata. Procedures with no output
 * parameters first have their SUSPEND statements removed by a regular expression. Then every
 * source is split into lexer tokens and passed through a small state machine that appends each
 * ORDER BY list to the GROUP BY list before it, and the tokens are joined back into text. The
 * token list is edited in place while a snapshot of it is walked, so the state machine keeps an
 * offset that maps snapshot positions to list positions.
 */
package org.nordator.gui.browser.migration.validation;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.Token;
import org.nordator.database.metadata.Metadata;
import org.nordator.database.objects.NamedObject;
import org.nordator.database.objects.intrebase.IBDatabaseProcedure;
import org.torvavex.sqlLexer.SqlLexer;
import org.torvavex.util.MiscUtils;

final class IBValidatorForProcedure implements Validator {
    
    /**
     * States of validate: after GROUP, inside the GROUP BY list, after ORDER, and inside the ORDER
     * BY list; STATE_DEFAULT is handled by the switch's default branch.
     */
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_GROUP = 1;
    private static final int STATE_GROUP_BY = 2;
    private static final int STATE_ORDER = 3;
    private static final int STATE_ORDER_BY = 4;
    
    private final Metadata metadata;

    IBValidatorForProcedure(Metadata metadata) {
        this.metadata = metadata;
    }

    @Override
    public void validate() {
        // 4 - procedures
        for (NamedObject namedObject : metadata.getObjects(4)) {
            if (namedObject instanceof IBDatabaseProcedure procedure) {
                String procedureSource = procedure.getSourceCode();
                if (MiscUtils.isEmpty(procedure.getProcedureOutputParameters())) {
                    // Matches SUSPEND as a whole word in any letter case, the whitespace that
                    // follows it and an optional semicolon, and all of it is deleted.
                    String regex = "(?i)\\bSUSPEND\\b(?:\\s|--.*?$|/\\\\*.*?\\\\*/)*+;?";
                    procedureSource = procedureSource.replaceAll(regex, "");
                }
                procedureSource = concat(validate(tokenize(procedureSource)));
                procedure.setSourceCode(procedureSource);
            }
        }
    }

    private List<QueryToken> tokenize(String queryText) {
        List<QueryToken> tokenList = new ArrayList<>();
        SqlLexer lexer = new SqlLexer(CharStreams.fromString(queryText));
        // The EOF token ends the loop and is not added; every other token the lexer returns is
        // kept, so concat rebuilds the text from exactly these tokens.
        while (lexer.nextToken().getType() != Token.EOF) {
            tokenList.add(new QueryToken(lexer.getToken()));
        }
        return tokenList;
    }

    // copies the ORDER BY items into the preceding GROUP BY list
    private List<QueryToken> validate(List<QueryToken> tokenList) {

        int currentState = STATE_DEFAULT;

        boolean firstAddition = true;

        int groupByOffset = 0;
        int groupByIndex = -1;

        // The loop walks this unchanged snapshot while inserts go into tokenList; groupByOffset
        // counts the inserted tokens, so snapshot index i corresponds to tokenList index i +
        // groupByOffset.
        List<QueryToken> tokenListCopy = new ArrayList<>(tokenList);
        for (int i = 0; i < tokenListCopy.size(); i++) {
            QueryToken token = tokenListCopy.get(i);
            switch (currentState) {
            
                default:
                    if (token.equals("SELECT")) {
                        // A new SELECT forgets any pending GROUP BY; without this, an ORDER BY
                        // reached after a GROUP BY list that another keyword ended would still be
                        // copied into it.
                        groupByIndex = -1;
                    } else
                    if (token.equals("GROUP")) {
                        currentState = STATE_GROUP;
                    } else
                    if (token.equals("ORDER")) {
                        currentState = STATE_ORDER;
                    }
                break;
                
                case STATE_GROUP:
                    if (token.equals("BY")) {
                        currentState = STATE_GROUP_BY;
                    } else
                    if (!token.equals(SqlLexer.WHITESPACE)) {
                        currentState = STATE_DEFAULT;
                    }
                break;
            
                case STATE_GROUP_BY:
                    // Any keyword ends the GROUP BY list, and only ORDER moves on to look for BY;
                    // groupByIndex keeps the insertion point either way.
                    if (token.equals(SqlLexer.KEYWORD)) {
                        if (token.equals("ORDER")) {
                            currentState = STATE_ORDER;
                        } else {
                            currentState = STATE_DEFAULT;
                        }
                    } else
                    if (!token.equals(SqlLexer.WHITESPACE)) {
                        // The insertion point is just after the latest token of the list that is
                        // not whitespace, in tokenList positions.
                        groupByIndex = i + groupByOffset + 1;
                        // Reset at each GROUP BY item so the next copy starts with a comma.
                        firstAddition = true;
                    }
                break;
            
                case STATE_ORDER:
                    if (token.equals("BY")) {
                        currentState = STATE_ORDER_BY;
                    } else
                    if (!token.equals(SqlLexer.WHITESPACE)) {
                        currentState = STATE_DEFAULT;
                    }
                break;
            
                case STATE_ORDER_BY:
                    // Every token up to the next keyword is copied, whitespace included.
                    // A comma goes before the first one. groupByIndex is reset afterwards, so only
                    // one ORDER BY is copied per GROUP BY.
                    if (groupByIndex >= 0 && !token.equals(SqlLexer.KEYWORD)) {
                        if (firstAddition) {
                            // For GROUP BY a ORDER BY b, the tokens comma, space and b go in right
                            // after a, giving GROUP BY a, b ORDER BY b; groupByOffset grows by one
                            // per insert.
                            tokenList.add(groupByIndex++, new QueryToken(","));
                            firstAddition = false;
                            groupByOffset++;
                        }
                        tokenList.add(groupByIndex++, token);
                        groupByOffset++;
                    } else {
                        currentState = STATE_DEFAULT;
                        groupByIndex = -1;
                    }
                break;
            }
        }

        return tokenList;
    }

    /**
     * Joins the token texts with no separator, so the output is the tokens' text in list order.
     */
    private static String concat(List<QueryToken> tokens) {
        return tokens.stream().map(QueryToken::getText).collect(Collectors.joining());
    }

    /**
     * Keeps only a token's text and lexer type; the equals methods are overloads, not
     * Object.equals, and compare the text ignoring case or the type exactly.
     */
    private static class QueryToken {

        private final String text;

        private final int type;

        QueryToken(Token token) {
            this.text = token.getText();
            this.type = token.getType();
        }

        QueryToken(String text) {
            this.text = text;
            // Type 0 is neither a keyword nor whitespace, so inserted commas never change the state.
            this.type = 0;
        }

        boolean equals(String text) {
            return MiscUtils.equalsIgnoreCase(this.text, text);
        }

        boolean equals(int type) {
            return this.type == type;
        }

        String getText() {
            return this.text;
        }
    }
}
