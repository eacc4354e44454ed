/*
 * Tests for TemplateBuilder, which fills a FreeMarker template, given inline or from the
 * classpath, with named data and writes the result to a writer. Each case chains with-calls and
 * ends with process().
 */
package com.norbebex.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import freemarker.template.TemplateException;

import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class TemplateBuilderTest {

	/**
	 * Gives the builder a new StringWriter as output, runs process() and returns the captured text
	 * so that it can be compared as a string.
	 */
	private static String render(TemplateBuilder builder) {
		StringWriter out = new StringWriter();
		builder.withOutput(out).process();
		return out.toString();
	}

	@Test
	void rendersInlineTemplateWithDataIntoTheWriter() {
		assertEquals("Hello, Ann! 3 items", render(TemplateBuilder.newBuilder()
				.withTemplate("${greeting}, ${name}! ${count} items")
				.withData("greeting", "Hello")
				.withData("name", "Ann")
				.withData("count", 3)));
	}

	@Test
	void readsClasspathTemplateByPathAndByFolderInTheGivenEncoding() {
		// The same Latin-1 file is found by full path and by folder plus name; the third case
		// gives a folder with no leading slash and no encoding.
		assertEquals("Olá Ann", render(TemplateBuilder.newBuilder().withEncoding("ISO-8859-1")
				.withClasspathTemplate("/templates/latin1.ftl").withData("name", "Ann")));
		assertEquals("Olá Ann", render(TemplateBuilder.newBuilder().withEncoding("ISO-8859-1")
				.withClasspathTemplate("/templates", "latin1.ftl").withData("name", "Ann")));
		assertEquals("Hi Ann", render(TemplateBuilder.newBuilder()
				.withClasspathTemplate("templates/mail", "hi.ftl").withData("name", "Ann")));
	}

	@Test
	void clearGivesAFreshBuilderAndTheOldOneKeepsItsData() {
		// The ! operator prints 'nobody' only when name is absent, which shows whether a builder
		// still holds the data.
		TemplateBuilder old = TemplateBuilder.newBuilder().withTemplate("${name!'nobody'}").withData("name", "Ann");
		TemplateBuilder fresh = old.clear();

		// The template is set again on the fresh builder, so only the missing data changes the
		// output.
		assertEquals("nobody", render(fresh.withTemplate("${name!'nobody'}")));
		assertEquals("Ann", render(old));
	}

	@Test
	void missingVariableThrowsAndWritesNothing() {
		StringWriter out = new StringWriter();
		TemplateBuilder builder = TemplateBuilder.newBuilder().withTemplate("before ${missing}").withOutput(out);

		// The undefined variable fails with a RuntimeException caused by FreeMarker's
		// TemplateException, and even the literal text before it must not reach the writer.
		RuntimeException e = assertThrows(RuntimeException.class, builder::process);
		assertInstanceOf(TemplateException.class, e.getCause());
		assertEquals("", out.toString());
	}
}
