/*
 * Prints one tab-separated line for each event in the trace log named by the first argument.
 * Entering an event clears the time, name and statement. The rule callbacks inside it fill them
 * in, and leaving the event prints them. The process exits with status 1 when the parser reported
 * syntax errors.
 */
package org.torvavex.traceparser;

import java.nio.file.Path;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.misc.Interval;
import org.antlr.v4.runtime.tree.ParseTreeWalker;

/**
 * Parses the Firebird trace log named by the argument and prints each event's time, name and
 * statement; syntax errors go to stderr with their line and column.
 */
public class RedTraceExample extends RedTraceBaseListener {

	private String time, name, statement;

	public static void main(String[] args) throws Exception {
		RedTraceParser parser = new RedTraceParser(new CommonTokenStream(new RedTraceLexer(CharStreams.fromPath(Path.of(args[0])))));
		ParseTreeWalker.DEFAULT.walk(new RedTraceExample(), parser.parse());
		if (parser.getNumberOfSyntaxErrors() > 0)
			System.exit(1);
	}

	@Override
	public void enterEvent(RedTraceParser.EventContext ctx) {
		// This stops the values of one event from carrying into the next.
		time = name = statement = "";
	}

	@Override
	public void enterEveryRule(ParserRuleContext ctx) {
		String rule = RedTraceParser.ruleNames[ctx.getRuleIndex()];
		if (rule.startsWith("type_") && rule.endsWith("_event"))
			name += text(ctx);
	}

	@Override
	public void exitFailed(RedTraceParser.FailedContext ctx) {
		// The assignment drops any name gathered before it. The trailing space parts it from
		// event-type text appended afterwards.
		name = text(ctx) + " ";
	}

	@Override
	public void exitTimestamp(RedTraceParser.TimestampContext ctx) {
		time = text(ctx);
	}

	@Override
	public void exitQuery(RedTraceParser.QueryContext ctx) {
		// Whitespace runs collapse to one space, so "SELECT\n  1\nFROM T" prints as "SELECT 1 FROM
		// T".
		statement = text(ctx).trim().replaceAll("\\s+", " ");
	}

	@Override
	public void exitMessage_text(RedTraceParser.Message_textContext ctx) {
		statement = text(ctx);
	}

	@Override
	public void exitProcedure_info(RedTraceParser.Procedure_infoContext ctx) {
		statement = ctx.getChild(0).getText() + " " + text(ctx.procedure_name());
	}

	@Override
	public void exitTrigger_info(RedTraceParser.Trigger_infoContext ctx) {
		statement = text(ctx).trim();
	}

	@Override
	public void exitEvent(RedTraceParser.EventContext ctx) {
		System.out.println(time + "\t" + name + "\t" + statement);
	}

	private static String text(ParserRuleContext ctx) {
		// Text is read from the input between the first and last tokens, so the whitespace between
		// them is kept. A rule that matched nothing gives "".
		if (ctx.stop == null || ctx.stop.getStopIndex() < ctx.start.getStartIndex())
			return "";
		return ctx.start.getInputStream().getText(Interval.of(ctx.start.getStartIndex(), ctx.stop.getStopIndex()));
	}
}
