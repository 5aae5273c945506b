/*
 * Parses a captured trace log with RedTraceParser and checks the result against the raw text. A
 * regular expression counts event headers by kind, a tree walk must count the same, and no syntax
 * errors may occur. A second test breaks one event and expects exactly one syntax error, at that
 * event's line.
 */
package org.torvavex.traceparser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.junit.jupiter.api.Test;

/** trace.log: fbtracemgr output of a Firebird 3 session (procedure, trigger, parameters, an error). */
class RedTraceTest {

	/**
	 * Line numbers reported by the error listener; each test instance starts with an empty list.
	 */
	private final List<Integer> errorLines = new ArrayList<>();

	private RedTraceParser.ParseContext parse(String log) {
		RedTraceParser parser = new RedTraceParser(new CommonTokenStream(new RedTraceLexer(CharStreams.fromString(log))));
		// The default console listener is replaced so errors are recorded rather than printed.
		parser.removeErrorListeners();
		parser.addErrorListener(new BaseErrorListener() {
			@Override
			public void syntaxError(Recognizer<?, ?> r, Object symbol, int line, int column, String msg, RecognitionException e) {
				errorLines.add(line);
			}
		});
		return parser.parse();
	}

	private static String log() throws Exception {
		return new String(RedTraceTest.class.getResourceAsStream("trace.log").readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	void capturedLogGivesEachEventByKind() throws Exception {
		String log = log();
		Map<String, Integer> expected = new TreeMap<>();
		// Matches a header line: a first token, a parenthesised number and word, then an optional
		// FAILED and the event word, so a failed event and a plain event of the same kind count
		// under different keys.
		Matcher m = Pattern.compile("(?m)^\\S+ \\(\\d+:\\w+\\) ((?:FAILED )?\\w+)").matcher(log);
		while (m.find())
			expected.merge(m.group(1), 1, Integer::sum);

		Map<String, Integer> kinds = new TreeMap<>();
		// A one-element array lets the anonymous listener add to a count the method can read
		// afterwards.
		int[] params = new int[1];
		ParseTreeWalker.DEFAULT.walk(new RedTraceBaseListener() {
			@Override
			public void exitHeader_event(RedTraceParser.Header_eventContext ctx) {
				// The event kind is the first token of the parent's second child.
				String type = ctx.getParent().getChild(1).getChild(0).getText();
				kinds.merge(ctx.failed() == null ? type : ctx.failed().getText() + " " + type, 1, Integer::sum);
			}

			@Override
			public void exitQuery_and_params(RedTraceParser.Query_and_paramsContext ctx) {
				// getText joins the tokens without the whitespace between them, which is why the
				// statement text is run together.
				if (ctx.query().getText().startsWith("selecttotalfromadd_item(?,?)") && ctx.params() != null)
					params[0] += ctx.params().param().size();
			}
		}, parse(log));

		assertEquals(List.of(), errorLines);
		assertEquals(expected, kinds);
		assertEquals(2 * 2, params[0]); // the procedure's statement: start and finish, 2 parameters each
	}

	@Test
	void damagedEventIsASyntaxErrorAtItsLine() throws Exception {
		String log = log().replaceFirst("\\(TRA_11, ", "(TRA_11 ");
		// The number of newline-split pieces before the damage is the damaged line's 1-based
		// number; the -1 limit keeps empty pieces.
		int line = log.substring(0, log.indexOf("(TRA_11 ")).split("\n", -1).length;
		parse(log);
		assertEquals(List.of(line), errorLines);
	}
}
