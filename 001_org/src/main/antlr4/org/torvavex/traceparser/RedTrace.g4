/*
 * Firebird trace log, as fbtracemgr prints it: events separated by blank lines, each one opening with
 * a header line "timestamp (process:thread) [FAILED|UNAUTHORIZED] EVENT_NAME" and followed by the lines
 * the event has (attachment, transaction, statement text, plan, parameters, counters, tables ...).
 * The rules are the ones RedTraceListener names; indentation at a line start is the token INDENT
 * (rule begin_line), the other blanks are hidden.
 */
grammar RedTrace;

parse : ws? event* EOF ;

event
 : ( message_event
   | trace_event
   | database_event
   | transaction_event
   | statement_prepare_event
   | statement_event
   | free_statement_event
   | context_event
   | privileges_change_event
   | procedure_function_event
   | trigger_event
   | compile_blr_event
   | execute_blr_event
   | execute_dyn_event
   | start_service_event
   | service_event
   | service_query_event
   | error_event
   | sweep_event
   ) ws?
 ;

// "Trace session ID 1 started", the line fbtracemgr prints before the events
message_event : type_message_event message_text end_line ;
trace_event : header_event type_trace_event end_line begin_line? id_session name_session end_line ;
database_event : header_event type_database_event end_line database_hash ;
transaction_event
 : header_event type_transaction_event end_line database_hash transaction_info global_counters? memory_size_rule? ws? table_counters?
 ;
statement_prepare_event : header_event type_statement_prepare_event end_line database_hash transaction_info? ws? query_and_params global_counters? ;
statement_event
 : header_event type_statement_event end_line database_hash transaction_info? ws? query_and_params
   records_fetched? global_counters? memory_size_rule? ws? table_counters?
 ;
free_statement_event : header_event type_free_statement_event end_line database_hash transaction_info? ws? query_and_params ;
context_event : header_event type_context_event end_line database_hash transaction_info? declare_context_variables ;
privileges_change_event : header_event type_privileges_change_event end_line database_hash transaction_info? privileges_change_info ;
procedure_function_event
 : header_event type_procedure_event end_line database_hash transaction_info? ws? procedure_info ws? return_value? ws?
   records_fetched? global_counters? memory_size_rule? ws? table_counters?
 ;
trigger_event : header_event type_trigger_event end_line database_hash transaction_info? trigger_info global_counters? memory_size_rule? ws? table_counters? ;
compile_blr_event : header_event type_compile_blr_event end_line database_hash transaction_info? ws? query_and_params global_counters? ;
execute_blr_event
 : header_event type_execute_blr_event end_line database_hash transaction_info? ws? query_and_params
   records_fetched? global_counters? memory_size_rule? ws? table_counters?
 ;
execute_dyn_event : header_event type_execute_dyn_event end_line database_hash transaction_info? ws? query? global_counters? ;
start_service_event : header_event type_start_service_event end_line database_hash (begin_line? str end_line)? options_service ;
service_event : header_event type_service_event end_line database_hash ;
service_query_event : header_event type_query_service_event end_line database_hash (begin_line? str end_line)? type_query_service? ;
error_event : header_event type_error_event end_line database_hash error_message ;
sweep_event
 : header_event type_sweep_event end_line database_hash ws?
   ('Transaction' 'counters' ':' end_line oldest_interesting oldest_active oldest_snapshot next_transaction)?
   global_counters? memory_size_rule? ws? table_counters?
 ;

type_message_event : 'Trace' 'session' 'ID' id ;
type_trace_event : 'TRACE_INIT' | 'TRACE_FINI' ;
type_database_event : 'ATTACH_DATABASE' | 'DETACH_DATABASE' | 'CREATE_DATABASE' | 'DROP_DATABASE' ;
type_transaction_event
 : 'START_TRANSACTION' | 'COMMIT_TRANSACTION' | 'ROLLBACK_TRANSACTION' | 'COMMIT_RETAINING' | 'ROLLBACK_RETAINING'
 ;
type_statement_prepare_event : 'PREPARE_STATEMENT' ;
type_statement_event : 'EXECUTE_STATEMENT_START' | 'EXECUTE_STATEMENT_FINISH' ;
type_free_statement_event : 'FREE_STATEMENT' | 'CLOSE_CURSOR' ;
type_context_event : 'SET_CONTEXT' ;
type_privileges_change_event : 'PRIVILEGES_CHANGE' ;
type_procedure_event
 : 'EXECUTE_PROCEDURE_START' | 'EXECUTE_PROCEDURE_FINISH' | 'EXECUTE_FUNCTION_START' | 'EXECUTE_FUNCTION_FINISH'
 ;
type_trigger_event : 'EXECUTE_TRIGGER_START' | 'EXECUTE_TRIGGER_FINISH' ;
type_compile_blr_event : 'COMPILE_BLR' ;
type_execute_blr_event : 'EXECUTE_BLR' ;
type_execute_dyn_event : 'EXECUTE_DYN' ;
type_start_service_event : 'START_SERVICE' ;
type_service_event : 'ATTACH_SERVICE' | 'DETACH_SERVICE' ;
type_query_service_event : 'QUERY_SERVICE' ;
// "ERROR AT JStatement::execute"
type_error_event : ('ERROR' | 'WARNING') 'AT' lexem* ;
type_sweep_event : 'SWEEP_START' | 'SWEEP_PROGRESS' | 'SWEEP_FINISH' | 'SWEEP_FAILED' ;

// "2026-12-17T20:03:16.2140 (5686:0x7fb8f219cf40) FAILED"
header_event : timestamp '(' id_process ':' id_thread ')' failed? ;
failed : 'FAILED' | 'UNAUTHORIZED' ;

// the attachment of an event: "/db.fdb (ATT_8, SYSDBA:NONE, NONE, TCPv4:127.0.0.1/34184)" and the client
// process on a line of its own, or the service: "service_mgr, (Service 0x7f.., SYSDBA, TCPv4:127.0.0.1/5, /bin/x:9)"
database_hash : begin_line? database ','? connection_info end_line (begin_line? client_process_info end_line)? ;
database : path ;
connection_info
 : '(' id_connection ',' username (':' rolename)? ',' charset ',' (protocol ':')? client_address ')'
 | '(' 'Service' id_service ',' username ',' (protocol ':')? client_address (',' client_process_info)? ')'
 ;
client_address : ip_address ('/' id)? | hostname ;
ip_address : IPV4 | (ID | NUMBER | ':')+ ;
hostname : '<' any_name '>' ;
client_process_info : client_process ':' id_client_process ;
client_process : path ;
protocol : ID ;
username : any_name+ ;
rolename : any_name ;
charset : any_name ;

// "(TRA_11, READ_COMMITTED | REC_VERSION | WAIT | READ_WRITE)"
transaction_info : begin_line? '(' id_transaction ',' level_isolation '|' mode_of_block '|' mode_of_access ')' end_line ;
level_isolation
 : 'CONCURRENCY' | 'CONSISTENCY' | 'READ_COMMITTED' '|' ('REC_VERSION' | 'NO_REC_VERSION' | 'READ_CONSISTENCY')
 ;
mode_of_block : 'WAIT' time_wait? | 'NOWAIT' ;
time_wait : NUMBER ;
mode_of_access : 'READ_WRITE' | 'READ_ONLY' ;

// "Statement 27:", a line of dashes, the SQL, a line of carets and the plan, then the parameters
query_and_params
 : ('Statement' id_statement (',' lexem*)? ':' end_line)? (DASHES end_line query)? (CARETS end_line plan)? ws? params? ws?
 ;
// the SQL, up to the line of carets, the parameters, the counters or the next event
query : (begin_line? (~(CARETS | NL | INDENT | TIMESTAMP) lexem*)? end_line)+? ;
plan : (begin_line? lexem+ end_line)+? ;
params : param+ ;
// "param0 = varchar(20), "pen""
param : begin_line? PARAM_ID '=' parameter end_line ;
parameter : any_name+ ('(' lexem* ')')? ',' str ;
// a value in double quotes, which may go on over more lines
str : (STRING | '"') lexem* (end_line begin_line? lexem*)*? ;
records_fetched : NUMBER 'records' 'fetched' end_line ;

// "Procedure ADD_ITEM:" or "Function TWICE:" with its parameters
procedure_info : ('Procedure' | 'Function') procedure_name ':' end_line params? ;
procedure_name : any_name ('.' any_name)* ;
// "returns:" and the value a function returned
return_value : 'returns' ':' end_line param ;
// "ITEM_AI FOR ITEM (AFTER INSERT)"
trigger_info : begin_line? any_name ('FOR' any_name)? '(' lexem+ ')' end_line ;
// "[USER_SESSION] mode = "test""
declare_context_variables : '[' any_name ']' any_name '=' (str | lexem) end_line ;

// privileges granted or revoked, a line per field: "Executor: ...", "Grantor: ...", ...
privileges_change_info : (executor | grantor | attachment | transaction | object | privilege)+ ;
executor : begin_line? 'Executor' ':' any_name end_line ;
grantor : begin_line? 'Grantor' ':' any_name end_line ;
attachment : begin_line? 'Attachment' ':' id end_line ;
transaction : begin_line? 'Transaction' ':' id end_line ;
object : begin_line? 'Object' ':' lexem+ end_line ;
privilege : begin_line? 'Privilege' ':' lexem+ end_line ;

// sweep: "Transaction counters:" then the four counters
oldest_interesting : begin_line? 'Oldest' 'interesting' id end_line ;
oldest_active : begin_line? 'Oldest' 'active' id end_line ;
oldest_snapshot : begin_line? 'Oldest' 'snapshot' id end_line ;
next_transaction : begin_line? 'Next' 'transaction' id end_line ;

// "      1 ms, 6 read(s), 3 write(s), 15 fetch(es), 9 mark(s)"
global_counters : begin_line? time_execution (',' (reads | writes | fetches | marks))* end_line ;
time_execution : NUMBER 'ms' ;
reads : NUMBER 'read(s)' ;
writes : NUMBER 'write(s)' ;
fetches : NUMBER 'fetch(es)' ;
marks : NUMBER 'mark(s)' ;
// memory the request took: "Memory: 1024 KB sum, 512 KB RAM, 512 KB disk"
memory_size_rule : begin_line? 'Memory' ':' cache (',' cache)* end_line ;
cache : size_cache (sum_cache | ram_cache | disk_cache) ;
size_cache : NUMBER any_name? ;
sum_cache : 'sum' ;
ram_cache : 'RAM' ;
disk_cache : 'disk' ;
// "Table  Natural  Index ..." header, a line of stars, then a line of counts per table
table_counters : begin_line? 'Table' any_name* end_line STARS end_line (begin_line? any_name+ NUMBER* end_line)+ ;

// "335544665 : violation of PRIMARY or UNIQUE KEY constraint ..." lines
error_message : error+ ;
error : begin_line? id ':' error_text end_line ;
error_text : lexem* ;

// START_SERVICE: the switches the service was started with, up to the next event
options_service : (begin_line | lexem | end_line)* ;
// QUERY_SERVICE: " Send portion of the query: ..." and " Receive portion of the query: ..."
type_query_service : (sended_data | received_data)+ ;
sended_data : begin_line? 'Send' 'portion' 'of' 'the' 'query' ':' (begin_line | lexem | end_line)*? ;
received_data : begin_line? 'Receive' 'portion' 'of' 'the' 'query' ':' (begin_line | lexem | end_line)*? ;

message_text : lexem* ;
timestamp : TIMESTAMP ;
id_process : NUMBER ;
id_thread : HEX | NUMBER | ID ;
id_session : SESSION_ID ;
name_session : any_name* ;
id_connection : ATT_ID ;
id_transaction : TRA_ID ;
id_statement : NUMBER ;
id_service : HEX ;
id_client_process : NUMBER ;
id : NUMBER ;
path : PATH | any_name+ ;
any_name : ~(NL | INDENT | TIMESTAMP | '(' | ')' | ',' | ':' | '/' | '=' | '|' | '<' | '>' | '[' | ']' | '.' | NUMBER | STRING) ;
lexem : ~(NL | INDENT | TIMESTAMP) ;
begin_line : INDENT ;
end_line : NL ;
// blank lines
ws : (begin_line? end_line)+ ;

TIMESTAMP : D D D D '-' D D '-' D D 'T' D D ':' D D ':' D D '.' D+ ;
IPV4 : D+ '.' D+ '.' D+ '.' D+ ;
HEX : '0x' [0-9a-fA-F]+ ;
NUMBER : D+ ;
ATT_ID : 'ATT_' D+ ;
TRA_ID : 'TRA_' D+ ;
SESSION_ID : 'SESSION_' D+ ;
PARAM_ID : 'param' D+ ;
ID : [\p{L}_$] [\p{L}\p{N}_$]* ;
PATH : [a-zA-Z] ':' SEP PCHAR+ (SEP PCHAR+)* | SEP PCHAR+ (SEP PCHAR+)+ ;
STRING : '"' ~[\r\n]* '"' ;
DASHES : '---' '-'* ;
CARETS : '^^^' '^'* ;
STARS : '***' '*'* ;
NL : '\r'? '\n' ;
INDENT : {getCharPositionInLine() == 0}? [ \t]+ ;
BLANK : [ \t]+ -> channel(HIDDEN) ;
ANY : . ;

fragment D : [0-9] ;
fragment SEP : [/\\] ;
fragment PCHAR : ~[/\\ \t\r\n(),:"] ;
