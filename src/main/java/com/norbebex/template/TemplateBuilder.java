/*
 * Renders a FreeMarker template from a string or a classpath resource, using a map of values
 * collected through chained calls, and writes the result to a caller-supplied writer. process
 * builds a new configuration on each call, renders into a memory buffer, logs the text at debug
 * level, then writes it out. Set the encoding before loading a classpath template, because the
 * read uses the encoding in effect at that moment.
 */
package com.norbebex.template;

import freemarker.cache.StringTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TemplateBuilder {

	private static final Logger logger = LoggerFactory.getLogger(TemplateBuilder.class);

	/**
	 * data model handed to the template; putting the same key again replaces the earlier value.
	 */
	private Map<String, Object> data = new HashMap<>();
	private String template;
	private String encoding = "UTF-8";
	private Writer writer;

	private TemplateBuilder() {

	}

	public static TemplateBuilder newBuilder() {
		return new TemplateBuilder();
	}

	public TemplateBuilder withEncoding(String encoding) {
		this.encoding = encoding;
		return this;
	}

	public TemplateBuilder withTemplate(String template) {
		this.template = template;
		return this;
	}

	public TemplateBuilder withClasspathTemplate(String folder, String template) {
		// only one leading slash is stripped, e.g. folder "/mail" and template "a.ftl" give
		// "mail/a.ftl", which becomes "/mail/a.ftl" below.
		return withClasspathTemplate(folder.replaceFirst("^/", "") + "/" + template);
	}

	public TemplateBuilder withClasspathTemplate(String template) {
		// the leading slash makes the lookup start at the classpath root instead of this class's
		// package.
		try (InputStream stream = getClass().getResourceAsStream(classpathNormalize(template))) {
			this.template = IOUtils.toString(stream, encoding);
			return this;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private String classpathNormalize(String classpath) {
		return (classpath.startsWith("/") ? classpath : "/" + classpath);
	}

	public TemplateBuilder withData(String key, Object object) {
		data.put(key, object);
		return this;
	}

	public TemplateBuilder withOutput(Writer writer) {
		this.writer = writer;
		return this;
	}

	public TemplateBuilder process() {
		try {

			Configuration configuration = new Configuration(Configuration.VERSION_2_3_23);
			// the template source is registered under a random name in an in-memory loader
			String uuid = UUID.randomUUID().toString();

			StringTemplateLoader stringTemplateLoader = new StringTemplateLoader();
			stringTemplateLoader.putTemplate(uuid, this.template);
			configuration.setTemplateLoader(stringTemplateLoader);
			configuration.setDefaultEncoding(encoding);
			// template errors come out as TemplateException and are wrapped below, and FreeMarker
			// does not log them itself.
			configuration.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
			configuration.setLogTemplateExceptions(false);

			Template templateFile = configuration.getTemplate(uuid);
			Writer writer = new StringWriter();
			// output is buffered first so the whole text can be logged; the caller's writer is
			// flushed but left open.
			templateFile.process(data, writer);
			writer.close();
			String content = writer.toString();
			logger.debug("=============== Template ===============");
			logger.debug(content);
			logger.debug("========================================");
			this.writer.write(content);
			this.writer.flush();
			return this;
		} catch (IOException | TemplateException e) {
			throw new RuntimeException(e);
		}
	}

	public TemplateBuilder clear() {
		// returns a fresh builder and leaves this one unchanged, so callers must keep using the
		// returned instance.
		return TemplateBuilder.newBuilder();
	}
}
