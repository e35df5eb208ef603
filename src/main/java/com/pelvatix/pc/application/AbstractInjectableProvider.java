package com.pelvatix.pc.application;

import com.sun.jersey.core.spi.component.ComponentContext;
import com.sun.jersey.core.spi.component.ComponentScope;
import com.sun.jersey.server.impl.inject.AbstractHttpContextInjectable;
import com.sun.jersey.spi.inject.Injectable;
import com.sun.jersey.spi.inject.InjectableProvider;

import java.lang.reflect.Type;

import javax.ws.rs.core.Context;

/**
 * Supplies, per request, the value of getValue to every @Context field or parameter whose type is
 * the class given to the constructor.
 */
public abstract class AbstractInjectableProvider<E> extends AbstractHttpContextInjectable<E>
        implements InjectableProvider<Context, Type> {

    private final Type t;

    public AbstractInjectableProvider(Type t) {
        this.t = t;
    }

    @Override
    public ComponentScope getScope() {
        // Jersey asks getValue anew for each request.
        return ComponentScope.PerRequest;
    }

    @Override
    public Injectable<E> getInjectable(ComponentContext ic, Context a, Type c) {
        // Exact Type equality: a subclass or another parameterization of t does not match.
        if (c.equals(t)) {
            return this;
        }
        // Null tells Jersey this provider does not serve that type, so other providers are asked.
        return null;
    }
}
