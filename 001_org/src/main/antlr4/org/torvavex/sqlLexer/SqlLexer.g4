/*
 * Splits SQL text into tokens, losing no character: the text of all tokens put together is the
 * text given. The token types follow the rule order, and the code relies on them:
 * 6 keyword, 10 qualified name written without spaces (A.B), 11 identifier, 12 quoted
 * identifier, 13-15 comments and other tokens a scan skips, 16 whitespace.
 */
lexer grammar SqlLexer;

options { caseInsensitive = true; }

NUMBER                  // 1
    : DIGIT+ ('.' DIGIT*)? EXPONENT?
    | '.' DIGIT+ EXPONENT?
    ;

STRING                  // 2
    : '\'' (~'\'' | '\'\'')* '\''
    ;

ALTERNATIVE_STRING      // 3: Q'{...}', Q'(...)', Q'[...]', Q'<...>'
    : 'Q\'{' .*? '}\''
    | 'Q\'(' .*? ')\''
    | 'Q\'[' .*? ']\''
    | 'Q\'<' .*? '>\''
    ;

PARAMETER               // 4: :NAME in PSQL, ? in DSQL
    : ':' NAME
    | '?'
    ;

OPERATOR                // 5
    : '<>' | '!=' | '^=' | '~=' | '<=' | '>=' | '!<' | '!>' | '^<' | '^>' | '~<' | '~>' | '||'
    | '=' | '<' | '>' | '+' | '-' | '*' | '/' | '^' | '~' | '!' | '|' | '%' | '&'
    ;

KEYWORD                 // 6
    : 'ADD' | 'ADMIN' | 'ALL' | 'ALTER' | 'AND' | 'ANY' | 'AS' | 'ASC' | 'AT' | 'AVG'
    | 'BEGIN' | 'BETWEEN' | 'BIGINT' | 'BIT_LENGTH' | 'BLOB' | 'BOOLEAN' | 'BOTH' | 'BY'
    | 'CASE' | 'CAST' | 'CHAR' | 'CHAR_LENGTH' | 'CHARACTER' | 'CHARACTER_LENGTH' | 'CHECK'
    | 'CLOSE' | 'COLLATE' | 'COLUMN' | 'COMMIT' | 'CONNECT' | 'CONSTRAINT' | 'CORR' | 'COUNT'
    | 'COVAR_POP' | 'COVAR_SAMP' | 'CREATE' | 'CROSS' | 'CURRENT' | 'CURRENT_CONNECTION'
    | 'CURRENT_DATE' | 'CURRENT_ROLE' | 'CURRENT_TIME' | 'CURRENT_TIMESTAMP'
    | 'CURRENT_TRANSACTION' | 'CURRENT_USER' | 'CURSOR'
    | 'DATE' | 'DAY' | 'DEC' | 'DECIMAL' | 'DECLARE' | 'DEFAULT' | 'DELETE' | 'DELETING' | 'DESC'
    | 'DETERMINISTIC' | 'DISCONNECT' | 'DISTINCT' | 'DO' | 'DOUBLE' | 'DROP'
    | 'ELSE' | 'END' | 'ESCAPE' | 'EXECUTE' | 'EXISTS' | 'EXTERNAL' | 'EXTRACT'
    | 'FALSE' | 'FETCH' | 'FILTER' | 'FIRST' | 'FLOAT' | 'FOR' | 'FOREIGN' | 'FROM' | 'FULL'
    | 'FUNCTION'
    | 'GDSCODE' | 'GLOBAL' | 'GRANT' | 'GROUP' | 'HAVING' | 'HOUR'
    | 'IF' | 'IN' | 'INDEX' | 'INNER' | 'INSENSITIVE' | 'INSERT' | 'INSERTING' | 'INT' | 'INTEGER'
    | 'INTO' | 'IS' | 'JOIN' | 'KEY' | 'LEADING' | 'LEFT' | 'LIKE' | 'LOCK' | 'LONG' | 'LOWER'
    | 'MAX' | 'MERGE' | 'MIN' | 'MINUTE' | 'MONTH'
    | 'NATIONAL' | 'NATURAL' | 'NCHAR' | 'NO' | 'NOT' | 'NULL' | 'NUMERIC'
    | 'OCTET_LENGTH' | 'OF' | 'OFFSET' | 'ON' | 'ONLY' | 'OPEN' | 'OPTIMIZE' | 'OR' | 'ORDER'
    | 'OUTER' | 'OVER'
    | 'PARAMETER' | 'PLAN' | 'POSITION' | 'POST_EVENT' | 'PRECISION' | 'PRIMARY' | 'PROCEDURE'
    | 'RDB$DB_KEY' | 'RDB$RECORD_VERSION' | 'REAL' | 'RECORD_VERSION' | 'RECREATE' | 'RECURSIVE'
    | 'REFERENCES' | 'REGR_AVGX' | 'REGR_AVGY' | 'REGR_COUNT' | 'REGR_INTERCEPT' | 'REGR_R2'
    | 'REGR_SLOPE' | 'REGR_SXX' | 'REGR_SXY' | 'REGR_SYY' | 'RELEASE' | 'RETURN'
    | 'RETURNING_VALUES' | 'RETURNS' | 'REVOKE' | 'RIGHT' | 'ROLLBACK' | 'ROW' | 'ROW_COUNT'
    | 'ROWS'
    | 'SAVEPOINT' | 'SCROLL' | 'SECOND' | 'SELECT' | 'SENSITIVE' | 'SET' | 'SIMILAR' | 'SKIP'
    | 'SMALLINT' | 'SOME' | 'SQLCODE' | 'SQLSTATE' | 'START' | 'STDDEV_POP' | 'STDDEV_SAMP'
    | 'SUM' | 'SUSPEND'
    | 'TABLE' | 'THEN' | 'TIME' | 'TIMESTAMP' | 'TO' | 'TRAILING' | 'TRIGGER' | 'TRIM' | 'TRUE'
    | 'UNION' | 'UNIQUE' | 'UNKNOWN' | 'UPDATE' | 'UPDATING' | 'UPPER' | 'USER' | 'USING'
    | 'VALUE' | 'VALUES' | 'VAR_POP' | 'VAR_SAMP' | 'VARCHAR' | 'VARIABLE' | 'VARYING' | 'VIEW'
    | 'WHEN' | 'WHERE' | 'WHILE' | 'WINDOW' | 'WITH' | 'YEAR'
    ;

PUNCTUATION             // 7
    : '(' | ')' | ',' | ';' | '.' | '[' | ']'
    ;

BINARY_STRING           // 8: X'0A1B'
    : 'X\'' [0-9A-F]* '\''
    ;

INTRODUCER              // 9: the character set before a string, _UTF8 'text'
    : '_' [A-Z0-9_$]+
    ;

QUALIFIED_NAME          // 10
    : NAME_PART ('.' NAME_PART)+
    ;

IDENTIFIER              // 11
    : NAME
    ;

QUOTED_IDENTIFIER       // 12
    : QUOTED_NAME
    ;

LINE_COMMENT            // 13
    : '--' ~[\r\n]*
    ;

BLOCK_COMMENT           // 14
    : '/*' .*? '*/'
    ;

OTHER                   // 15: any other character
    : ~[ \t\r\n\f]
    ;

WHITESPACE              // 16
    : [ \t\r\n\f]+
    ;

fragment NAME_PART : NAME | QUOTED_NAME ;
fragment NAME : [A-Z] [A-Z0-9_$]* ;
fragment QUOTED_NAME : '"' (~'"' | '""')* '"' ;
fragment DIGIT : [0-9] ;
fragment EXPONENT : 'E' [+-]? DIGIT+ ;
