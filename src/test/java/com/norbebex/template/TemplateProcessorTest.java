/*
 * Tests for TemplateProcessor, which renders a classpath template with named data into a file in a
 * chosen encoding. Each case writes under a JUnit temporary directory, so the file is absent at
 * the start. The cases fix the order of process(): the text is fully rendered, an optional
 * listener set through withInteraction receives it, and only then is the file written. A failed
 * render leaves no file behind.
 */
package com.norbebex.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import freemarker.template.TemplateException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TemplateProcessorTest {

	@TempDir
	Path dir;

	@Test
	void writesClasspathTemplateIntoTheFileInTheGivenEncodingOverwritingIt() throws IOException {
		Path file = dir.resolve("out.txt");
		// The older content is longer than the result, so leftover characters would show if the
		// file were not fully replaced.
		Files.writeString(file, "an older and longer content");

		TemplateProcessor.newBuilder().withEncoding("ISO-8859-1").withTemplate("/templates", "latin1.ftl")
				.withData("name", "Ann").withOutputLocation(file.toFile()).process();

		// Reading back as ISO-8859-1 checks that the chosen encoding reached the file.
		assertEquals("Olá Ann", Files.readString(file, StandardCharsets.ISO_8859_1));
	}

	@Test
	void listenerReceivesTheTextBeforeTheFileIsWritten() throws IOException {
		File file = dir.resolve("out.txt").toFile();
		List<String> seen = new ArrayList<>();

		TemplateProcessor.newBuilder().withTemplate("/templates", "hello.ftl").withData("name", "Ann")
				.withOutputLocation(file)
				.withInteraction(text -> seen.add(text + ", file exists: " + file.exists()))
				.process();

		// The false flag shows that the listener ran before the file was created.
		assertEquals(List.of("Hello Ann!, file exists: false"), seen);
		assertEquals("Hello Ann!", Files.readString(file.toPath()));
	}

	@Test
	void clearGivesAFreshBuilderAndTheOldOneKeepsItsData() throws IOException {
		Path file = dir.resolve("out.txt");
		TemplateProcessor old = TemplateProcessor.newBuilder().withData("name", "Ann");
		TemplateProcessor fresh = old.clear();

		// The fresh builder has no name value, so hello.ftl fails, while the old builder still
		// renders Ann.
		assertThrows(RuntimeException.class, () -> fresh.withTemplate("/templates", "hello.ftl")
				.withOutputLocation(file.toFile()).process());
		old.withTemplate("/templates", "hello.ftl").withOutputLocation(file.toFile()).process();
		assertEquals("Hello Ann!", Files.readString(file));
	}

	@Test
	void missingVariableThrowsAndWritesNoFile() {
		File file = dir.resolve("out.txt").toFile();
		TemplateProcessor processor = TemplateProcessor.newBuilder().withTemplate("/templates", "hello.ftl")
				.withOutputLocation(file);

		RuntimeException e = assertThrows(RuntimeException.class, processor::process);
		assertInstanceOf(TemplateException.class, e.getCause());
		// The failed render must not leave even an empty file.
		assertFalse(file.exists());
	}
}
