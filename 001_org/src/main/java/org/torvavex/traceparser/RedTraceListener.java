package org.torvavex.traceparser;

import org.antlr.v4.runtime.tree.ParseTreeListener;

public interface RedTraceListener extends ParseTreeListener {
	
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#parse}.
	 * @param ctx the parse tree
	 */
	void enterParse(RedTraceParser.ParseContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#parse}.
	 * @param ctx the parse tree
	 */
	void exitParse(RedTraceParser.ParseContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#event}.
	 * @param ctx the parse tree
	 */
	void enterEvent(RedTraceParser.EventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#event}.
	 * @param ctx the parse tree
	 */
	void exitEvent(RedTraceParser.EventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#trace_event}.
	 * @param ctx the parse tree
	 */
	void enterTrace_event(RedTraceParser.Trace_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#trace_event}.
	 * @param ctx the parse tree
	 */
	void exitTrace_event(RedTraceParser.Trace_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#database_event}.
	 * @param ctx the parse tree
	 */
	void enterDatabase_event(RedTraceParser.Database_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#database_event}.
	 * @param ctx the parse tree
	 */
	void exitDatabase_event(RedTraceParser.Database_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#transaction_event}.
	 * @param ctx the parse tree
	 */
	void enterTransaction_event(RedTraceParser.Transaction_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#transaction_event}.
	 * @param ctx the parse tree
	 */
	void exitTransaction_event(RedTraceParser.Transaction_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#statement_event}.
	 * @param ctx the parse tree
	 */
	void enterStatement_event(RedTraceParser.Statement_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#statement_event}.
	 * @param ctx the parse tree
	 */
	void exitStatement_event(RedTraceParser.Statement_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#start_service_event}.
	 * @param ctx the parse tree
	 */
	void enterStart_service_event(RedTraceParser.Start_service_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#start_service_event}.
	 * @param ctx the parse tree
	 */
	void exitStart_service_event(RedTraceParser.Start_service_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#statement_prepare_event}.
	 * @param ctx the parse tree
	 */
	void enterStatement_prepare_event(RedTraceParser.Statement_prepare_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#statement_prepare_event}.
	 * @param ctx the parse tree
	 */
	void exitStatement_prepare_event(RedTraceParser.Statement_prepare_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#free_statement_event}.
	 * @param ctx the parse tree
	 */
	void enterFree_statement_event(RedTraceParser.Free_statement_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#free_statement_event}.
	 * @param ctx the parse tree
	 */
	void exitFree_statement_event(RedTraceParser.Free_statement_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#context_event}.
	 * @param ctx the parse tree
	 */
	void enterContext_event(RedTraceParser.Context_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#context_event}.
	 * @param ctx the parse tree
	 */
	void exitContext_event(RedTraceParser.Context_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#privileges_change_event}.
	 * @param ctx the parse tree
	 */
	void enterPrivileges_change_event(RedTraceParser.Privileges_change_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#privileges_change_event}.
	 * @param ctx the parse tree
	 */
	void exitPrivileges_change_event(RedTraceParser.Privileges_change_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#procedure_function_event}.
	 * @param ctx the parse tree
	 */
	void enterProcedure_function_event(RedTraceParser.Procedure_function_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#procedure_function_event}.
	 * @param ctx the parse tree
	 */
	void exitProcedure_function_event(RedTraceParser.Procedure_function_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#trigger_event}.
	 * @param ctx the parse tree
	 */
	void enterTrigger_event(RedTraceParser.Trigger_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#trigger_event}.
	 * @param ctx the parse tree
	 */
	void exitTrigger_event(RedTraceParser.Trigger_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#compile_blr_event}.
	 * @param ctx the parse tree
	 */
	void enterCompile_blr_event(RedTraceParser.Compile_blr_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#compile_blr_event}.
	 * @param ctx the parse tree
	 */
	void exitCompile_blr_event(RedTraceParser.Compile_blr_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#execute_blr_event}.
	 * @param ctx the parse tree
	 */
	void enterExecute_blr_event(RedTraceParser.Execute_blr_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#execute_blr_event}.
	 * @param ctx the parse tree
	 */
	void exitExecute_blr_event(RedTraceParser.Execute_blr_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#execute_dyn_event}.
	 * @param ctx the parse tree
	 */
	void enterExecute_dyn_event(RedTraceParser.Execute_dyn_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#execute_dyn_event}.
	 * @param ctx the parse tree
	 */
	void exitExecute_dyn_event(RedTraceParser.Execute_dyn_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#service_event}.
	 * @param ctx the parse tree
	 */
	void enterService_event(RedTraceParser.Service_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#service_event}.
	 * @param ctx the parse tree
	 */
	void exitService_event(RedTraceParser.Service_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#service_query_event}.
	 * @param ctx the parse tree
	 */
	void enterService_query_event(RedTraceParser.Service_query_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#service_query_event}.
	 * @param ctx the parse tree
	 */
	void exitService_query_event(RedTraceParser.Service_query_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#error_event}.
	 * @param ctx the parse tree
	 */
	void enterError_event(RedTraceParser.Error_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#error_event}.
	 * @param ctx the parse tree
	 */
	void exitError_event(RedTraceParser.Error_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#sweep_event}.
	 * @param ctx the parse tree
	 */
	void enterSweep_event(RedTraceParser.Sweep_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#sweep_event}.
	 * @param ctx the parse tree
	 */
	void exitSweep_event(RedTraceParser.Sweep_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#message_event}.
	 * @param ctx the parse tree
	 */
	void enterMessage_event(RedTraceParser.Message_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#message_event}.
	 * @param ctx the parse tree
	 */
	void exitMessage_event(RedTraceParser.Message_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#type_trace_event}.
	 * @param ctx the parse tree
	 */
	void enterType_trace_event(RedTraceParser.Type_trace_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#type_trace_event}.
	 * @param ctx the parse tree
	 */
	void exitType_trace_event(RedTraceParser.Type_trace_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#type_database_event}.
	 * @param ctx the parse tree
	 */
	void enterType_database_event(RedTraceParser.Type_database_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#type_database_event}.
	 * @param ctx the parse tree
	 */
	void exitType_database_event(RedTraceParser.Type_database_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#type_transaction_event}.
	 * @param ctx the parse tree
	 */
	void enterType_transaction_event(RedTraceParser.Type_transaction_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#type_transaction_event}.
	 * @param ctx the parse tree
	 */
	void exitType_transaction_event(RedTraceParser.Type_transaction_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#type_statement_event}.
	 * @param ctx the parse tree
	 */
	void enterType_statement_event(RedTraceParser.Type_statement_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#type_statement_event}.
	 * @param ctx the parse tree
	 */
	void exitType_statement_event(RedTraceParser.Type_statement_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#type_start_service_event}.
	 * @param ctx the parse tree
	 */
	void enterType_start_service_event(RedTraceParser.Type_start_service_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#type_start_service_event}.
	 * @param ctx the parse tree
	 */
	void exitType_start_service_event(RedTraceParser.Type_start_service_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#type_statement_prepare_event}.
	 * @param ctx the parse tree
	 */
	void enterType_statement_prepare_event(RedTraceParser.Type_statement_prepare_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#type_statement_prepare_event}.
	 * @param ctx the parse tree
	 */
	void exitType_statement_prepare_event(RedTraceParser.Type_statement_prepare_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#type_free_statement_event}.
	 * @param ctx the parse tree
	 */
	void enterType_free_statement_event(RedTraceParser.Type_free_statement_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#type_free_statement_event}.
	 * @param ctx the parse tree
	 */
	void exitType_free_statement_event(RedTraceParser.Type_free_statement_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#type_context_event}.
	 * @param ctx the parse tree
	 */
	void enterType_context_event(RedTraceParser.Type_context_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#type_context_event}.
	 * @param ctx the parse tree
	 */
	void exitType_context_event(RedTraceParser.Type_context_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#type_privileges_change_event}.
	 * @param ctx the parse tree
	 */
	void enterType_privileges_change_event(RedTraceParser.Type_privileges_change_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#type_privileges_change_event}.
	 * @param ctx the parse tree
	 */
	void exitType_privileges_change_event(RedTraceParser.Type_privileges_change_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#type_procedure_event}.
	 * @param ctx the parse tree
	 */
	void enterType_procedure_event(RedTraceParser.Type_procedure_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#type_procedure_event}.
	 * @param ctx the parse tree
	 */
	void exitType_procedure_event(RedTraceParser.Type_procedure_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#type_trigger_event}.
	 * @param ctx the parse tree
	 */
	void enterType_trigger_event(RedTraceParser.Type_trigger_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#type_trigger_event}.
	 * @param ctx the parse tree
	 */
	void exitType_trigger_event(RedTraceParser.Type_trigger_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#type_compile_blr_event}.
	 * @param ctx the parse tree
	 */
	void enterType_compile_blr_event(RedTraceParser.Type_compile_blr_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#type_compile_blr_event}.
	 * @param ctx the parse tree
	 */
	void exitType_compile_blr_event(RedTraceParser.Type_compile_blr_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#type_execute_blr_event}.
	 * @param ctx the parse tree
	 */
	void enterType_execute_blr_event(RedTraceParser.Type_execute_blr_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#type_execute_blr_event}.
	 * @param ctx the parse tree
	 */
	void exitType_execute_blr_event(RedTraceParser.Type_execute_blr_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#type_execute_dyn_event}.
	 * @param ctx the parse tree
	 */
	void enterType_execute_dyn_event(RedTraceParser.Type_execute_dyn_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#type_execute_dyn_event}.
	 * @param ctx the parse tree
	 */
	void exitType_execute_dyn_event(RedTraceParser.Type_execute_dyn_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#type_service_event}.
	 * @param ctx the parse tree
	 */
	void enterType_service_event(RedTraceParser.Type_service_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#type_service_event}.
	 * @param ctx the parse tree
	 */
	void exitType_service_event(RedTraceParser.Type_service_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#type_query_service_event}.
	 * @param ctx the parse tree
	 */
	void enterType_query_service_event(RedTraceParser.Type_query_service_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#type_query_service_event}.
	 * @param ctx the parse tree
	 */
	void exitType_query_service_event(RedTraceParser.Type_query_service_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#type_error_event}.
	 * @param ctx the parse tree
	 */
	void enterType_error_event(RedTraceParser.Type_error_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#type_error_event}.
	 * @param ctx the parse tree
	 */
	void exitType_error_event(RedTraceParser.Type_error_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#type_sweep_event}.
	 * @param ctx the parse tree
	 */
	void enterType_sweep_event(RedTraceParser.Type_sweep_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#type_sweep_event}.
	 * @param ctx the parse tree
	 */
	void exitType_sweep_event(RedTraceParser.Type_sweep_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#type_message_event}.
	 * @param ctx the parse tree
	 */
	void enterType_message_event(RedTraceParser.Type_message_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#type_message_event}.
	 * @param ctx the parse tree
	 */
	void exitType_message_event(RedTraceParser.Type_message_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#header_event}.
	 * @param ctx the parse tree
	 */
	void enterHeader_event(RedTraceParser.Header_eventContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#header_event}.
	 * @param ctx the parse tree
	 */
	void exitHeader_event(RedTraceParser.Header_eventContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#database_hash}.
	 * @param ctx the parse tree
	 */
	void enterDatabase_hash(RedTraceParser.Database_hashContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#database_hash}.
	 * @param ctx the parse tree
	 */
	void exitDatabase_hash(RedTraceParser.Database_hashContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#connection_info}.
	 * @param ctx the parse tree
	 */
	void enterConnection_info(RedTraceParser.Connection_infoContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#connection_info}.
	 * @param ctx the parse tree
	 */
	void exitConnection_info(RedTraceParser.Connection_infoContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#query_and_params}.
	 * @param ctx the parse tree
	 */
	void enterQuery_and_params(RedTraceParser.Query_and_paramsContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#query_and_params}.
	 * @param ctx the parse tree
	 */
	void exitQuery_and_params(RedTraceParser.Query_and_paramsContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#query}.
	 * @param ctx the parse tree
	 */
	void enterQuery(RedTraceParser.QueryContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#query}.
	 * @param ctx the parse tree
	 */
	void exitQuery(RedTraceParser.QueryContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#hostname}.
	 * @param ctx the parse tree
	 */
	void enterHostname(RedTraceParser.HostnameContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#hostname}.
	 * @param ctx the parse tree
	 */
	void exitHostname(RedTraceParser.HostnameContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#oldest_interesting}.
	 * @param ctx the parse tree
	 */
	void enterOldest_interesting(RedTraceParser.Oldest_interestingContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#oldest_interesting}.
	 * @param ctx the parse tree
	 */
	void exitOldest_interesting(RedTraceParser.Oldest_interestingContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#oldest_active}.
	 * @param ctx the parse tree
	 */
	void enterOldest_active(RedTraceParser.Oldest_activeContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#oldest_active}.
	 * @param ctx the parse tree
	 */
	void exitOldest_active(RedTraceParser.Oldest_activeContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#oldest_snapshot}.
	 * @param ctx the parse tree
	 */
	void enterOldest_snapshot(RedTraceParser.Oldest_snapshotContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#oldest_snapshot}.
	 * @param ctx the parse tree
	 */
	void exitOldest_snapshot(RedTraceParser.Oldest_snapshotContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#next_transaction}.
	 * @param ctx the parse tree
	 */
	void enterNext_transaction(RedTraceParser.Next_transactionContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#next_transaction}.
	 * @param ctx the parse tree
	 */
	void exitNext_transaction(RedTraceParser.Next_transactionContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#procedure_info}.
	 * @param ctx the parse tree
	 */
	void enterProcedure_info(RedTraceParser.Procedure_infoContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#procedure_info}.
	 * @param ctx the parse tree
	 */
	void exitProcedure_info(RedTraceParser.Procedure_infoContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#procedure_name}.
	 * @param ctx the parse tree
	 */
	void enterProcedure_name(RedTraceParser.Procedure_nameContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#procedure_name}.
	 * @param ctx the parse tree
	 */
	void exitProcedure_name(RedTraceParser.Procedure_nameContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#trigger_info}.
	 * @param ctx the parse tree
	 */
	void enterTrigger_info(RedTraceParser.Trigger_infoContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#trigger_info}.
	 * @param ctx the parse tree
	 */
	void exitTrigger_info(RedTraceParser.Trigger_infoContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#return_value}.
	 * @param ctx the parse tree
	 */
	void enterReturn_value(RedTraceParser.Return_valueContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#return_value}.
	 * @param ctx the parse tree
	 */
	void exitReturn_value(RedTraceParser.Return_valueContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#failed}.
	 * @param ctx the parse tree
	 */
	void enterFailed(RedTraceParser.FailedContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#failed}.
	 * @param ctx the parse tree
	 */
	void exitFailed(RedTraceParser.FailedContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#declare_context_variables}.
	 * @param ctx the parse tree
	 */
	void enterDeclare_context_variables(RedTraceParser.Declare_context_variablesContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#declare_context_variables}.
	 * @param ctx the parse tree
	 */
	void exitDeclare_context_variables(RedTraceParser.Declare_context_variablesContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#privileges_change_info}.
	 * @param ctx the parse tree
	 */
	void enterPrivileges_change_info(RedTraceParser.Privileges_change_infoContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#privileges_change_info}.
	 * @param ctx the parse tree
	 */
	void exitPrivileges_change_info(RedTraceParser.Privileges_change_infoContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#executor}.
	 * @param ctx the parse tree
	 */
	void enterExecutor(RedTraceParser.ExecutorContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#executor}.
	 * @param ctx the parse tree
	 */
	void exitExecutor(RedTraceParser.ExecutorContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#grantor}.
	 * @param ctx the parse tree
	 */
	void enterGrantor(RedTraceParser.GrantorContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#grantor}.
	 * @param ctx the parse tree
	 */
	void exitGrantor(RedTraceParser.GrantorContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#attachment}.
	 * @param ctx the parse tree
	 */
	void enterAttachment(RedTraceParser.AttachmentContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#attachment}.
	 * @param ctx the parse tree
	 */
	void exitAttachment(RedTraceParser.AttachmentContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#transaction}.
	 * @param ctx the parse tree
	 */
	void enterTransaction(RedTraceParser.TransactionContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#transaction}.
	 * @param ctx the parse tree
	 */
	void exitTransaction(RedTraceParser.TransactionContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#object}.
	 * @param ctx the parse tree
	 */
	void enterObject(RedTraceParser.ObjectContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#object}.
	 * @param ctx the parse tree
	 */
	void exitObject(RedTraceParser.ObjectContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#privilege}.
	 * @param ctx the parse tree
	 */
	void enterPrivilege(RedTraceParser.PrivilegeContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#privilege}.
	 * @param ctx the parse tree
	 */
	void exitPrivilege(RedTraceParser.PrivilegeContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#plan}.
	 * @param ctx the parse tree
	 */
	void enterPlan(RedTraceParser.PlanContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#plan}.
	 * @param ctx the parse tree
	 */
	void exitPlan(RedTraceParser.PlanContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#params}.
	 * @param ctx the parse tree
	 */
	void enterParams(RedTraceParser.ParamsContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#params}.
	 * @param ctx the parse tree
	 */
	void exitParams(RedTraceParser.ParamsContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#parameter}.
	 * @param ctx the parse tree
	 */
	void enterParameter(RedTraceParser.ParameterContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#parameter}.
	 * @param ctx the parse tree
	 */
	void exitParameter(RedTraceParser.ParameterContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#str}.
	 * @param ctx the parse tree
	 */
	void enterStr(RedTraceParser.StrContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#str}.
	 * @param ctx the parse tree
	 */
	void exitStr(RedTraceParser.StrContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#records_fetched}.
	 * @param ctx the parse tree
	 */
	void enterRecords_fetched(RedTraceParser.Records_fetchedContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#records_fetched}.
	 * @param ctx the parse tree
	 */
	void exitRecords_fetched(RedTraceParser.Records_fetchedContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#transaction_info}.
	 * @param ctx the parse tree
	 */
	void enterTransaction_info(RedTraceParser.Transaction_infoContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#transaction_info}.
	 * @param ctx the parse tree
	 */
	void exitTransaction_info(RedTraceParser.Transaction_infoContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#level_isolation}.
	 * @param ctx the parse tree
	 */
	void enterLevel_isolation(RedTraceParser.Level_isolationContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#level_isolation}.
	 * @param ctx the parse tree
	 */
	void exitLevel_isolation(RedTraceParser.Level_isolationContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#mode_of_block}.
	 * @param ctx the parse tree
	 */
	void enterMode_of_block(RedTraceParser.Mode_of_blockContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#mode_of_block}.
	 * @param ctx the parse tree
	 */
	void exitMode_of_block(RedTraceParser.Mode_of_blockContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#time_wait}.
	 * @param ctx the parse tree
	 */
	void enterTime_wait(RedTraceParser.Time_waitContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#time_wait}.
	 * @param ctx the parse tree
	 */
	void exitTime_wait(RedTraceParser.Time_waitContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#mode_of_access}.
	 * @param ctx the parse tree
	 */
	void enterMode_of_access(RedTraceParser.Mode_of_accessContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#mode_of_access}.
	 * @param ctx the parse tree
	 */
	void exitMode_of_access(RedTraceParser.Mode_of_accessContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#memory_size_rule}.
	 * @param ctx the parse tree
	 */
	void enterMemory_size_rule(RedTraceParser.Memory_size_ruleContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#memory_size_rule}.
	 * @param ctx the parse tree
	 */
	void exitMemory_size_rule(RedTraceParser.Memory_size_ruleContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#sum_cache}.
	 * @param ctx the parse tree
	 */
	void enterSum_cache(RedTraceParser.Sum_cacheContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#sum_cache}.
	 * @param ctx the parse tree
	 */
	void exitSum_cache(RedTraceParser.Sum_cacheContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#ram_cache}.
	 * @param ctx the parse tree
	 */
	void enterRam_cache(RedTraceParser.Ram_cacheContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#ram_cache}.
	 * @param ctx the parse tree
	 */
	void exitRam_cache(RedTraceParser.Ram_cacheContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#disk_cache}.
	 * @param ctx the parse tree
	 */
	void enterDisk_cache(RedTraceParser.Disk_cacheContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#disk_cache}.
	 * @param ctx the parse tree
	 */
	void exitDisk_cache(RedTraceParser.Disk_cacheContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#cache}.
	 * @param ctx the parse tree
	 */
	void enterCache(RedTraceParser.CacheContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#cache}.
	 * @param ctx the parse tree
	 */
	void exitCache(RedTraceParser.CacheContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#size_cache}.
	 * @param ctx the parse tree
	 */
	void enterSize_cache(RedTraceParser.Size_cacheContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#size_cache}.
	 * @param ctx the parse tree
	 */
	void exitSize_cache(RedTraceParser.Size_cacheContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#global_counters}.
	 * @param ctx the parse tree
	 */
	void enterGlobal_counters(RedTraceParser.Global_countersContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#global_counters}.
	 * @param ctx the parse tree
	 */
	void exitGlobal_counters(RedTraceParser.Global_countersContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#id_statement}.
	 * @param ctx the parse tree
	 */
	void enterId_statement(RedTraceParser.Id_statementContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#id_statement}.
	 * @param ctx the parse tree
	 */
	void exitId_statement(RedTraceParser.Id_statementContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#sended_data}.
	 * @param ctx the parse tree
	 */
	void enterSended_data(RedTraceParser.Sended_dataContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#sended_data}.
	 * @param ctx the parse tree
	 */
	void exitSended_data(RedTraceParser.Sended_dataContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#received_data}.
	 * @param ctx the parse tree
	 */
	void enterReceived_data(RedTraceParser.Received_dataContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#received_data}.
	 * @param ctx the parse tree
	 */
	void exitReceived_data(RedTraceParser.Received_dataContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#error_message}.
	 * @param ctx the parse tree
	 */
	void enterError_message(RedTraceParser.Error_messageContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#error_message}.
	 * @param ctx the parse tree
	 */
	void exitError_message(RedTraceParser.Error_messageContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#error}.
	 * @param ctx the parse tree
	 */
	void enterError(RedTraceParser.ErrorContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#error}.
	 * @param ctx the parse tree
	 */
	void exitError(RedTraceParser.ErrorContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#error_text}.
	 * @param ctx the parse tree
	 */
	void enterError_text(RedTraceParser.Error_textContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#error_text}.
	 * @param ctx the parse tree
	 */
	void exitError_text(RedTraceParser.Error_textContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#time_execution}.
	 * @param ctx the parse tree
	 */
	void enterTime_execution(RedTraceParser.Time_executionContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#time_execution}.
	 * @param ctx the parse tree
	 */
	void exitTime_execution(RedTraceParser.Time_executionContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#reads}.
	 * @param ctx the parse tree
	 */
	void enterReads(RedTraceParser.ReadsContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#reads}.
	 * @param ctx the parse tree
	 */
	void exitReads(RedTraceParser.ReadsContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#writes}.
	 * @param ctx the parse tree
	 */
	void enterWrites(RedTraceParser.WritesContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#writes}.
	 * @param ctx the parse tree
	 */
	void exitWrites(RedTraceParser.WritesContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#fetches}.
	 * @param ctx the parse tree
	 */
	void enterFetches(RedTraceParser.FetchesContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#fetches}.
	 * @param ctx the parse tree
	 */
	void exitFetches(RedTraceParser.FetchesContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#marks}.
	 * @param ctx the parse tree
	 */
	void enterMarks(RedTraceParser.MarksContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#marks}.
	 * @param ctx the parse tree
	 */
	void exitMarks(RedTraceParser.MarksContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#table_counters}.
	 * @param ctx the parse tree
	 */
	void enterTable_counters(RedTraceParser.Table_countersContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#table_counters}.
	 * @param ctx the parse tree
	 */
	void exitTable_counters(RedTraceParser.Table_countersContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#options_service}.
	 * @param ctx the parse tree
	 */
	void enterOptions_service(RedTraceParser.Options_serviceContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#options_service}.
	 * @param ctx the parse tree
	 */
	void exitOptions_service(RedTraceParser.Options_serviceContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#type_query_service}.
	 * @param ctx the parse tree
	 */
	void enterType_query_service(RedTraceParser.Type_query_serviceContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#type_query_service}.
	 * @param ctx the parse tree
	 */
	void exitType_query_service(RedTraceParser.Type_query_serviceContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#client_process_info}.
	 * @param ctx the parse tree
	 */
	void enterClient_process_info(RedTraceParser.Client_process_infoContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#client_process_info}.
	 * @param ctx the parse tree
	 */
	void exitClient_process_info(RedTraceParser.Client_process_infoContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#id_service}.
	 * @param ctx the parse tree
	 */
	void enterId_service(RedTraceParser.Id_serviceContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#id_service}.
	 * @param ctx the parse tree
	 */
	void exitId_service(RedTraceParser.Id_serviceContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#client_process}.
	 * @param ctx the parse tree
	 */
	void enterClient_process(RedTraceParser.Client_processContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#client_process}.
	 * @param ctx the parse tree
	 */
	void exitClient_process(RedTraceParser.Client_processContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#id_client_process}.
	 * @param ctx the parse tree
	 */
	void enterId_client_process(RedTraceParser.Id_client_processContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#id_client_process}.
	 * @param ctx the parse tree
	 */
	void exitId_client_process(RedTraceParser.Id_client_processContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#protocol}.
	 * @param ctx the parse tree
	 */
	void enterProtocol(RedTraceParser.ProtocolContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#protocol}.
	 * @param ctx the parse tree
	 */
	void exitProtocol(RedTraceParser.ProtocolContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#username}.
	 * @param ctx the parse tree
	 */
	void enterUsername(RedTraceParser.UsernameContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#username}.
	 * @param ctx the parse tree
	 */
	void exitUsername(RedTraceParser.UsernameContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#rolename}.
	 * @param ctx the parse tree
	 */
	void enterRolename(RedTraceParser.RolenameContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#rolename}.
	 * @param ctx the parse tree
	 */
	void exitRolename(RedTraceParser.RolenameContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#charset}.
	 * @param ctx the parse tree
	 */
	void enterCharset(RedTraceParser.CharsetContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#charset}.
	 * @param ctx the parse tree
	 */
	void exitCharset(RedTraceParser.CharsetContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#id_process}.
	 * @param ctx the parse tree
	 */
	void enterId_process(RedTraceParser.Id_processContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#id_process}.
	 * @param ctx the parse tree
	 */
	void exitId_process(RedTraceParser.Id_processContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#id_thread}.
	 * @param ctx the parse tree
	 */
	void enterId_thread(RedTraceParser.Id_threadContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#id_thread}.
	 * @param ctx the parse tree
	 */
	void exitId_thread(RedTraceParser.Id_threadContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#name_session}.
	 * @param ctx the parse tree
	 */
	void enterName_session(RedTraceParser.Name_sessionContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#name_session}.
	 * @param ctx the parse tree
	 */
	void exitName_session(RedTraceParser.Name_sessionContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#database}.
	 * @param ctx the parse tree
	 */
	void enterDatabase(RedTraceParser.DatabaseContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#database}.
	 * @param ctx the parse tree
	 */
	void exitDatabase(RedTraceParser.DatabaseContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#message_text}.
	 * @param ctx the parse tree
	 */
	void enterMessage_text(RedTraceParser.Message_textContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#message_text}.
	 * @param ctx the parse tree
	 */
	void exitMessage_text(RedTraceParser.Message_textContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#timestamp}.
	 * @param ctx the parse tree
	 */
	void enterTimestamp(RedTraceParser.TimestampContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#timestamp}.
	 * @param ctx the parse tree
	 */
	void exitTimestamp(RedTraceParser.TimestampContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#begin_line}.
	 * @param ctx the parse tree
	 */
	void enterBegin_line(RedTraceParser.Begin_lineContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#begin_line}.
	 * @param ctx the parse tree
	 */
	void exitBegin_line(RedTraceParser.Begin_lineContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#ws}.
	 * @param ctx the parse tree
	 */
	void enterWs(RedTraceParser.WsContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#ws}.
	 * @param ctx the parse tree
	 */
	void exitWs(RedTraceParser.WsContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#end_line}.
	 * @param ctx the parse tree
	 */
	void enterEnd_line(RedTraceParser.End_lineContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#end_line}.
	 * @param ctx the parse tree
	 */
	void exitEnd_line(RedTraceParser.End_lineContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#param}.
	 * @param ctx the parse tree
	 */
	void enterParam(RedTraceParser.ParamContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#param}.
	 * @param ctx the parse tree
	 */
	void exitParam(RedTraceParser.ParamContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#id_transaction}.
	 * @param ctx the parse tree
	 */
	void enterId_transaction(RedTraceParser.Id_transactionContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#id_transaction}.
	 * @param ctx the parse tree
	 */
	void exitId_transaction(RedTraceParser.Id_transactionContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#id_connection}.
	 * @param ctx the parse tree
	 */
	void enterId_connection(RedTraceParser.Id_connectionContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#id_connection}.
	 * @param ctx the parse tree
	 */
	void exitId_connection(RedTraceParser.Id_connectionContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#id_session}.
	 * @param ctx the parse tree
	 */
	void enterId_session(RedTraceParser.Id_sessionContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#id_session}.
	 * @param ctx the parse tree
	 */
	void exitId_session(RedTraceParser.Id_sessionContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#client_address}.
	 * @param ctx the parse tree
	 */
	void enterClient_address(RedTraceParser.Client_addressContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#client_address}.
	 * @param ctx the parse tree
	 */
	void exitClient_address(RedTraceParser.Client_addressContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#ip_address}.
	 * @param ctx the parse tree
	 */
	void enterIp_address(RedTraceParser.Ip_addressContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#ip_address}.
	 * @param ctx the parse tree
	 */
	void exitIp_address(RedTraceParser.Ip_addressContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#id}.
	 * @param ctx the parse tree
	 */
	void enterId(RedTraceParser.IdContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#id}.
	 * @param ctx the parse tree
	 */
	void exitId(RedTraceParser.IdContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#any_name}.
	 * @param ctx the parse tree
	 */
	void enterAny_name(RedTraceParser.Any_nameContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#any_name}.
	 * @param ctx the parse tree
	 */
	void exitAny_name(RedTraceParser.Any_nameContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#path}.
	 * @param ctx the parse tree
	 */
	void enterPath(RedTraceParser.PathContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#path}.
	 * @param ctx the parse tree
	 */
	void exitPath(RedTraceParser.PathContext ctx);
	/**
	 * Enter a parse tree produced by {@link RedTraceParser#lexem}.
	 * @param ctx the parse tree
	 */
	void enterLexem(RedTraceParser.LexemContext ctx);
	/**
	 * Exit a parse tree produced by {@link RedTraceParser#lexem}.
	 * @param ctx the parse tree
	 */
	void exitLexem(RedTraceParser.LexemContext ctx);
}
