/*
 * Spring factory bean that produces a File by asking its injected FileProvider. afterPropertiesSet
 * checks that the locator is present and then hands over to AbstractFactoryBean, whose
 * createInstance hook reaches the locator through resolveFile. Because isSingleton returns true,
 * the base class builds the file once and caches it.
 */
package jalritor.context;

import java.io.File;

import jalritor.service.FileProvider;

import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.AbstractFactoryBean;

public final class FileFactoryBean extends AbstractFactoryBean implements InitializingBean {

    private FileProvider locator;

    public FileProvider getLocator() {
        return locator;
    }

    public void setLocator(FileProvider f) {
        locator = f;
    }
    
    @Override
    public Class<File> getObjectType() {
        return File.class;
    }

    @Override
    public void afterPropertiesSet() throws Exception {

        // The locator is required; a context that leaves it unset fails with a
        // BeanCreationException before the base class asks it for the file.
        if (locator == null) {
            throw new BeanCreationException("'locator' property is required");
        }

        // With isSingleton true, the base class creates and caches the file during this call, so
        // the locator is asked for it at initialisation rather than on first lookup.
        super.afterPropertiesSet();

    }

    @Override
    public boolean isSingleton() {
        return true;
    }

    protected File resolveFile() throws Exception {
        return locator.getFile();
    }

    @Override
    protected Object createInstance() throws Exception {
        return resolveFile();
    }
}
