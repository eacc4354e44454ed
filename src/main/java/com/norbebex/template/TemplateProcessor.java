/*
 * Renders a FreeMarker template from the classpath with a map of values and writes the text to a
 * file. Callers start from newBuilder, chain the with-methods to set template, data, encoding,
 * output file and listener, then call process, which reads all of that state. The rendered text is
 * logged at debug level and handed to the listener before the file is written.
 */
package com.norbebex.template;

import freemarker.cache.ClassTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TemplateProcessor {

	private static final Logger logger = LoggerFactory.getLogger(TemplateProcessor.class);

	/**
	 * Model passed to the template; a repeated key in withData replaces the earlier value.
	 */
	private Map<String, Object> data = new HashMap<String, Object>();
	private String template;
	private File location;
	private String folder;
	/**
	 * Used both for reading the template and for writing the output file.
	 */
	private String encoding = "UTF-8";

	private TemplateProcessListener listener = new NothingToDoTemplateProcessListener();

	public TemplateProcessor withInteraction(TemplateProcessListener listener) {
		this.listener = listener;
		return this;
	}

	private TemplateProcessor() {

	}

	public static TemplateProcessor newBuilder() {
		return new TemplateProcessor();
	}

	public TemplateProcessor withEncoding(String encoding) {
		this.encoding = encoding;
		return this;
	}

	public TemplateProcessor withTemplate(String folder, String template) {
		this.folder = folder;
		this.template = template;
		return this;
	}

	public TemplateProcessor withData(String key, Object object) {
		this.data.put(key, object);
		return this;
	}

	public TemplateProcessor withOutputLocation(File location) {
		this.location = location;
		return this;
	}

	public TemplateProcessor process() {
		try {
			Configuration configuration = new Configuration(Configuration.VERSION_2_3_23);
			// The folder is resolved by ClassTemplateLoader against this class's location on the
			// classpath.
			configuration.setTemplateLoader(new ClassTemplateLoader(TemplateProcessor.class, folder));
			configuration.setDefaultEncoding(encoding);
			// Template errors are rethrown, not logged here, and reach the caller wrapped in the
			// RuntimeException below.
			configuration.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
			configuration.setLogTemplateExceptions(false);
			Template template = configuration.getTemplate(this.template);
			Writer writer = new StringWriter();
			template.process(data, writer);

			writer.close();

			String content = writer.toString();

			logger.debug("=============== Template ===============");
			logger.debug(content);
			logger.debug("========================================");

			listener.beforeWriteOnLocation(content);

			// The file is written only if beforeWriteOnLocation returns without throwing.
			FileUtils.writeStringToFile(location, content, encoding);

			return this;
		} catch (IOException | TemplateException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns a new instance and leaves this one's data in place, so callers must keep the
	 * returned object.
	 */
	public TemplateProcessor clear() {
		return TemplateProcessor.newBuilder();
	}

}
