// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.bean;

import com.tvd12.ezyfox.annotation.EzyProperty;
import com.tvd12.ezyfox.bean.annotation.EzyAutoBind;
import com.tvd12.ezyfox.bean.annotation.EzyConfiguration;
import com.tvd12.ezyfox.bean.annotation.EzyConfigurationAfter;
import com.tvd12.ezyfox.bean.annotation.EzyConfigurationBefore;
import com.tvd12.ezyfox.bean.annotation.EzyPostInit;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.database.annotation.EzyRepository;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.EzyConfigurationAfterApplicationReady;
import com.tvd12.ezyhttp.server.core.annotation.Service;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.function.Supplier;
import javax.persistence.Entity;
import javax.persistence.EntityManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The bean container. It scans packages (and those that EzyPackagesToScanProvider
 * implementations add) and makes one instance of each class marked @EzySingleton, @Service,
 * @Controller, @EzyRepository, @EzyConfiguration or @EzyConfigurationBefore, and of each
 * @EzySingleton method of the configuration classes. Beans get their dependencies through the
 * constructor (the one with the most parameters), through @EzyAutoBind fields (setter first) and
 * @EzyProperty fields (the field initializer stays when the key is absent). Dependencies are made
 * on demand, so declaration order does not matter.
 *
 * <p>{@link #load()}: repositories, then the @EzyConfigurationBefore classes and their factory
 * beans, then every other bean, then the fallbacks given with {@link #addFallback} for types no
 * bean provides, then the @EzyPostInit methods in creation order.
 * {@link #runConfigs(Class)} then makes and runs the EzyBeanConfig classes of one phase
 * (@EzyConfigurationAfter by priority, @EzyConfigurationAfterApplicationReady).
 *
 * <p>@EzyRepository interfaces are created by
 * com.tvd12.ezydata.database.support.DatabaseRepositoryFactory, given the properties and the
 * @Entity classes of the scanned packages; the EntityManagerFactory becomes a bean too.
 *
 * <p>Lookups may come from any thread; they are serialized with loading.
 */
public class BeanContainer implements EzyBeanContext, EzySingletonFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(BeanContainer.class);
    private static final String REPOSITORY_FACTORY_CLASS =
        "com.tvd12.ezydata.database.support.DatabaseRepositoryFactory";

    private final Properties properties;
    private final ClassLoader classLoader;
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<Class<?>> configClasses = new ArrayList<>();
    private final List<Class<?>> repositoryInterfaces = new ArrayList<>();
    private final List<Class<?>> entityClasses = new ArrayList<>();
    private final List<Definition> definitions = new ArrayList<>();
    private final List<Object> singletons = new ArrayList<>();
    private final List<Object> classBeans = new ArrayList<>();
    private final List<AutoCloseable> closeables = new ArrayList<>();

    public BeanContainer(Properties properties, Collection<String> packagesToScan) {
        this.properties = properties;
        ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
        this.classLoader = contextLoader != null ? contextLoader : BeanContainer.class.getClassLoader();
        this.singletons.add(this);
        scan(packagesToScan);
        define();
    }

    /**
     * A framework bean made only when no scanned bean is of its type.
     */
    public synchronized <T> void addFallback(Class<T> type, Supplier<? extends T> supplier) {
        Definition definition = new Definition(type);
        definition.supplier = supplier;
        definition.fallback = true;
        definitions.add(definition);
    }

    public synchronized void load() {
        createRepositories();
        for (Definition definition : new ArrayList<>(definitions)) {
            if (definition.before) {
                get(definition);
            }
        }
        for (Definition definition : new ArrayList<>(definitions)) {
            if (!definition.fallback) {
                get(definition);
            }
        }
        for (Definition definition : new ArrayList<>(definitions)) {
            if (definition.fallback && singletons.stream().noneMatch(definition.type::isInstance)) {
                get(definition);
            }
        }
        for (Object bean : new ArrayList<>(classBeans)) {
            postInit(bean);
        }
        LOGGER.info("{} beans loaded", singletons.size());
    }

    /**
     * Makes, wires and runs the EzyBeanConfig classes marked with the annotation
     * (@EzyConfigurationAfter ones in ascending priority).
     */
    public synchronized void runConfigs(Class<? extends Annotation> phase) {
        List<Class<?>> phaseClasses = new ArrayList<>();
        for (Class<?> type : configClasses) {
            if (type.isAnnotationPresent(phase)) {
                phaseClasses.add(type);
            }
        }
        phaseClasses.sort(Comparator.comparingInt(type -> {
            EzyConfigurationAfter after = type.getAnnotation(EzyConfigurationAfter.class);
            return after != null ? after.priority() : 0;
        }));
        for (Class<?> type : phaseClasses) {
            Object config = newInstance(type);
            inject(config);
            if (config instanceof EzyBeanConfig) {
                LOGGER.info("run config: {}", type.getName());
                ((EzyBeanConfig) config).config();
            }
        }
    }

    public synchronized void close() {
        for (int i = closeables.size() - 1; i >= 0; --i) {
            try {
                closeables.get(i).close();
            } catch (Exception e) {
                LOGGER.warn("close failed", e);
            }
        }
        closeables.clear();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(String key, Class<T> type, T defaultValue) {
        String value = properties.getProperty(key);
        return value == null ? defaultValue : (T) ValueConverter.convert(value, type);
    }

    @Override
    public <T> T getBeanCast(Class<T> type) {
        T bean = getSingletonCast(type);
        if (bean == null) {
            throw new IllegalArgumentException("no bean of type: " + type.getName());
        }
        return bean;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> T getSingletonCast(Class<T> type) {
        return (T) find(type);
    }

    @Override
    public synchronized <T> List<T> getSingletonsOf(Class<T> type) {
        for (Definition definition : new ArrayList<>(definitions)) {
            if (!definition.fallback && !definition.creating && type.isAssignableFrom(definition.type)) {
                get(definition);
            }
        }
        List<T> answer = new ArrayList<>();
        for (Object bean : new ArrayList<>(singletons)) {
            if (type.isInstance(bean)) {
                answer.add(type.cast(bean));
            }
        }
        return answer;
    }

    private void scan(Collection<String> packagesToScan) {
        Set<String> scannedPackages = new HashSet<>();
        Set<String> seenClassNames = new HashSet<>();
        Set<String> packages = new LinkedHashSet<>(packagesToScan);
        while (!packages.isEmpty()) {
            scannedPackages.addAll(packages);
            LOGGER.info("scan packages: {}", packages);
            Set<String> classNames = ClassScanner.classNames(classLoader, packages);
            packages = new LinkedHashSet<>();
            for (String className : classNames) {
                if (!seenClassNames.add(className) || isAnonymousOrLocal(className)) {
                    continue;
                }
                Class<?> type = load(className);
                if (type == null) {
                    continue;
                }
                classes.add(type);
                if (EzyPackagesToScanProvider.class.isAssignableFrom(type) && isConcrete(type)) {
                    EzyPackagesToScanProvider provider = (EzyPackagesToScanProvider) newInstance(type);
                    for (String packageName : provider.provide()) {
                        if (!scannedPackages.contains(packageName)) {
                            packages.add(packageName);
                        }
                    }
                }
            }
        }
    }

    private void define() {
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(Entity.class)) {
                entityClasses.add(type);
            }
            if (type.isInterface()) {
                if (type.isAnnotationPresent(EzyRepository.class)) {
                    repositoryInterfaces.add(type);
                }
                continue;
            }
            if (!isConcrete(type)) {
                continue;
            }
            if (type.isAnnotationPresent(EzyConfigurationAfter.class)
                || type.isAnnotationPresent(EzyConfigurationAfterApplicationReady.class)) {
                configClasses.add(type);
                continue;
            }
            boolean before = type.isAnnotationPresent(EzyConfigurationBefore.class);
            boolean configuration = before || type.isAnnotationPresent(EzyConfiguration.class);
            if (!configuration
                && !type.isAnnotationPresent(EzySingleton.class)
                && !type.isAnnotationPresent(Service.class)
                && !type.isAnnotationPresent(Controller.class)
                && !type.isAnnotationPresent(EzyRepository.class)) {
                continue;
            }
            Definition definition = new Definition(type);
            definition.before = before;
            definitions.add(definition);
            if (configuration) {
                for (Method method : type.getMethods()) {
                    if (method.isAnnotationPresent(EzySingleton.class)) {
                        Definition product = new Definition(method.getReturnType());
                        product.owner = definition;
                        product.factoryMethod = method;
                        product.before = before;
                        definitions.add(product);
                    }
                }
            }
        }
    }

    private void createRepositories() {
        if (repositoryInterfaces.isEmpty()) {
            return;
        }
        try {
            Class<?> factoryClass = Class.forName(REPOSITORY_FACTORY_CLASS, true, classLoader);
            Object factory = factoryClass
                .getConstructor(Properties.class, Collection.class)
                .newInstance(properties, entityClasses);
            closeables.add(() -> factoryClass.getMethod("close").invoke(factory));
            Method createRepository = factoryClass.getMethod("createRepository", Class.class);
            for (Class<?> repositoryInterface : repositoryInterfaces) {
                addCreated(repositoryInterface, createRepository.invoke(factory, repositoryInterface));
            }
            addCreated(
                EntityManagerFactory.class,
                factoryClass.getMethod("getEntityManagerFactory").invoke(factory)
            );
        } catch (InvocationTargetException e) {
            throw unchecked(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can not create repositories", e);
        }
    }

    private void addCreated(Class<?> type, Object bean) {
        Definition definition = new Definition(type);
        definition.instance = bean;
        definition.created = true;
        definitions.add(definition);
        singletons.add(bean);
    }

    private Object get(Definition definition) {
        if (definition.created) {
            return definition.instance;
        }
        if (definition.creating) {
            throw new IllegalStateException("circular dependency on: " + definition.type.getName());
        }
        definition.creating = true;
        try {
            Object bean;
            if (definition.factoryMethod != null) {
                Object owner = get(definition.owner);
                bean = invoke(owner, definition.factoryMethod);
            } else if (definition.supplier != null) {
                bean = definition.supplier.get();
            } else {
                bean = newInstance(definition.type);
            }
            definition.instance = bean;
            definition.created = true;
            if (bean != null) {
                singletons.add(bean);
            }
            if (definition.factoryMethod == null && definition.supplier == null) {
                inject(bean);
                classBeans.add(bean);
            }
            return bean;
        } finally {
            definition.creating = false;
        }
    }

    private Object find(Class<?> type) {
        for (Object bean : singletons) {
            if (bean.getClass() == type) {
                return bean;
            }
        }
        for (Definition definition : new ArrayList<>(definitions)) {
            if (!definition.fallback && !definition.created && definition.type == type) {
                return get(definition);
            }
        }
        for (Object bean : singletons) {
            if (type.isInstance(bean)) {
                return bean;
            }
        }
        for (boolean fallback : new boolean[] {false, true}) {
            for (Definition definition : new ArrayList<>(definitions)) {
                if (definition.fallback == fallback
                    && !definition.created
                    && type.isAssignableFrom(definition.type)) {
                    Object bean = get(definition);
                    if (bean != null) {
                        return bean;
                    }
                }
            }
        }
        return null;
    }

    private Object resolve(Class<?> type, Object requester) {
        Object bean = find(type);
        if (bean == null) {
            throw new IllegalStateException(
                "no bean of type " + type.getName() + " for " + requester
            );
        }
        return bean;
    }

    private Object newInstance(Class<?> type) {
        Constructor<?>[] constructors = type.getConstructors().length > 0
            ? type.getConstructors()
            : type.getDeclaredConstructors();
        Constructor<?> constructor = constructors[0];
        for (Constructor<?> candidate : constructors) {
            if (candidate.getParameterCount() > constructor.getParameterCount()) {
                constructor = candidate;
            }
        }
        Class<?>[] parameterTypes = constructor.getParameterTypes();
        Object[] args = new Object[parameterTypes.length];
        for (int i = 0; i < args.length; ++i) {
            args[i] = resolve(parameterTypes[i], type.getName());
        }
        try {
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw unchecked(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can not create: " + type.getName(), e);
        }
    }

    private Object invoke(Object target, Method method) {
        Class<?>[] parameterTypes = method.getParameterTypes();
        Object[] args = new Object[parameterTypes.length];
        for (int i = 0; i < args.length; ++i) {
            args[i] = resolve(parameterTypes[i], method);
        }
        try {
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw unchecked(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("can not call: " + method, e);
        }
    }

    private void inject(Object bean) {
        for (Class<?> type = bean.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(EzyAutoBind.class)) {
                    set(bean, field, resolve(field.getType(), field));
                }
                EzyProperty property = field.getAnnotation(EzyProperty.class);
                if (property != null && properties.getProperty(property.value()) != null) {
                    set(bean, field, ValueConverter.convert(
                        properties.getProperty(property.value()),
                        field.getType(),
                        field.getGenericType()
                    ));
                }
            }
        }
    }

    private void set(Object bean, Field field, Object value) {
        String name = field.getName();
        String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        try {
            try {
                bean.getClass().getMethod(setterName, field.getType()).invoke(bean, value);
            } catch (NoSuchMethodException e) {
                field.setAccessible(true);
                field.set(bean, value);
            }
        } catch (InvocationTargetException e) {
            throw unchecked(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("can not set: " + field, e);
        }
    }

    private void postInit(Object bean) {
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> type = bean.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            hierarchy.add(0, type);
        }
        Set<String> called = new HashSet<>();
        for (Class<?> type : hierarchy) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(EzyPostInit.class) && method.getParameterCount() == 0) {
                    Method actual = method;
                    try {
                        actual = bean.getClass().getMethod(method.getName());
                    } catch (NoSuchMethodException e) {
                        // not public: call the declared one
                    }
                    if (called.add(actual.getName())) {
                        invoke(bean, actual);
                    }
                }
            }
        }
    }

    private Class<?> load(String className) {
        try {
            return Class.forName(className, false, classLoader);
        } catch (ClassNotFoundException | LinkageError e) {
            LOGGER.warn("skip class {}: {}", className, e.toString());
            return null;
        }
    }

    private static boolean isAnonymousOrLocal(String className) {
        int index = className.lastIndexOf('$');
        return index >= 0
            && index + 1 < className.length()
            && Character.isDigit(className.charAt(index + 1));
    }

    private static boolean isConcrete(Class<?> type) {
        int modifiers = type.getModifiers();
        return !type.isInterface()
            && !type.isAnnotation()
            && !type.isEnum()
            && !Modifier.isAbstract(modifiers)
            && (type.getEnclosingClass() == null || Modifier.isStatic(modifiers));
    }

    private static RuntimeException unchecked(Throwable e) {
        if (e instanceof RuntimeException) {
            return (RuntimeException) e;
        }
        if (e instanceof Error) {
            throw (Error) e;
        }
        return new IllegalStateException(e);
    }

    private static final class Definition {
        private final Class<?> type;
        private Definition owner;
        private Method factoryMethod;
        private Supplier<?> supplier;
        private boolean before;
        private boolean fallback;
        private boolean creating;
        private boolean created;
        private Object instance;

        private Definition(Class<?> type) {
            this.type = type;
        }
    }
}
