package com.norbebex.template.example;

import com.norbebex.template.TemplateBuilder;
import com.norbebex.template.TemplateProcessor;

import java.io.File;
import java.io.PrintWriter;

/**
 * Usage example. Arguments: a name and an output file path. Renders an inline template to standard
 * output, then the classpath template /templates/hello.ftl into the file.
 */
public class Example {

	public static void main(String[] args) {
		TemplateBuilder.newBuilder()
				.withTemplate("Hi ${name}, this line comes from an inline template.\n")
				.withData("name", args[0])
				.withOutput(new PrintWriter(System.out))
				.process();

		TemplateProcessor.newBuilder()
				.withTemplate("/templates", "hello.ftl")
				.withData("name", args[0])
				.withOutputLocation(new File(args[1]))
				.withInteraction(text -> System.out.println("About to write to " + args[1] + ": " + text))
				.process();
	}
}
