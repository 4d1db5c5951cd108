// Stand-in for the Aibolit injection library's ServicesResolver (not served by any registry).
package com.danikula.aibolit;

/**
 * Gives the object to inject into an @InjectService field of the given type.
 */
public interface ServicesResolver {
    Object resolve(Class<?> serviceType);
}
