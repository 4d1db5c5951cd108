// Stand-in for the Aibolit injection library (not served by any registry): injects views, services
// and click listeners by reflection, as the app's screens expect.
package com.danikula.aibolit;

import android.app.Activity;
import android.view.View;

import com.danikula.aibolit.annotation.InjectOnClickListener;
import com.danikula.aibolit.annotation.InjectService;
import com.danikula.aibolit.annotation.InjectView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Aibolit {

    private static final List<ServicesResolver> RESOLVERS = new CopyOnWriteArrayList<ServicesResolver>();

    /**
     * The resolver added last is asked first.
     */
    public static void addServicesResolver(ServicesResolver resolver) {
        RESOLVERS.add(0, resolver);
    }

    public static void setInjectedContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        doInjections(activity);
    }

    /**
     * Injects an activity or a view: the annotated members of its class and of its own
     * superclasses, up to the framework's classes.
     */
    public static void doInjections(Object target) {
        for (Class<?> type = target.getClass(); !isFrameworkClass(type); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(InjectView.class)) {
                    View view = findView(target, field.getAnnotation(InjectView.class).value(), field);
                    set(target, field, view);
                } else if (field.isAnnotationPresent(InjectService.class)) {
                    set(target, field, resolve(field.getType()));
                }
            }
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(InjectOnClickListener.class)) {
                    View view = findView(target, method.getAnnotation(InjectOnClickListener.class).value(), method);
                    view.setOnClickListener(new MethodClickListener(target, method));
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> type) {
        String name = type.getName();
        return type == Object.class || name.startsWith("android.") || name.startsWith("java.");
    }

    private static View findView(Object target, int id, Object member) {
        View view = target instanceof Activity ? ((Activity) target).findViewById(id) : ((View) target).findViewById(id);
        if (view == null) {
            throw new IllegalStateException("No view with id " + id + " for " + member);
        }
        return view;
    }

    private static Object resolve(Class<?> type) {
        for (ServicesResolver resolver : RESOLVERS) {
            Object service = resolver.resolve(type);
            if (service != null) {
                return service;
            }
        }
        throw new IllegalStateException("No services resolver gives " + type);
    }

    private static void set(Object target, Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot inject " + field, e);
        }
    }

    private static class MethodClickListener implements View.OnClickListener {
        private final Object target;
        private final Method method;

        MethodClickListener(Object target, Method method) {
            this.target = target;
            this.method = method;
            method.setAccessible(true);
        }

        @Override
        public void onClick(View view) {
            try {
                method.invoke(target, view);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
            }
        }
    }
}
