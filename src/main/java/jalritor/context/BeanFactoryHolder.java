/*
 * Keeps one BeanFactory in a static field, read and replaced through static methods;
 * getBeanFactory returns null until setBeanFactory has run.
 */
package jalritor.context;

import org.springframework.beans.factory.BeanFactory;

public class BeanFactoryHolder {

    private static BeanFactory beanFactory;
    
    private BeanFactoryHolder() {}

    public static BeanFactory getBeanFactory() {
        return beanFactory;
    }

    public static void setBeanFactory(BeanFactory f) {
        beanFactory = f;
    }

}
