// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.mapping.jaxb;

import java.io.File;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.stream.StreamSource;

/**
 * Reads XML with JAXB. The context is made once from the context path (packages separated by
 * ':', each with an ObjectFactory or a jaxb.index naming its classes) and the class loader.
 */
public class EzySimpleXmlMapper implements EzyXmlReader {

    private final JAXBContext context;

    protected EzySimpleXmlMapper(Builder builder) {
        try {
            this.context = JAXBContext.newInstance(builder.contextPath, builder.classLoader);
        } catch (JAXBException e) {
            throw new IllegalArgumentException("can not make xml context: " + builder.contextPath, e);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Throws IllegalArgumentException when the file can not be read as the type.
     */
    @Override
    public <T> T read(File file, Class<T> outputType) {
        try {
            Unmarshaller unmarshaller = context.createUnmarshaller();
            JAXBElement<T> element = unmarshaller.unmarshal(new StreamSource(file), outputType);
            return element.getValue();
        } catch (JAXBException e) {
            throw new IllegalArgumentException("can not read xml file: " + file, e);
        }
    }

    @Override
    public <T> T read(String filePath, Class<T> outputType) {
        return read(new File(filePath), outputType);
    }

    public static class Builder {

        private ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        private String contextPath;

        public Builder classLoader(ClassLoader classLoader) {
            this.classLoader = classLoader;
            return this;
        }

        public Builder contextPath(String contextPath) {
            this.contextPath = contextPath;
            return this;
        }

        public EzySimpleXmlMapper build() {
            return new EzySimpleXmlMapper(this);
        }
    }
}
