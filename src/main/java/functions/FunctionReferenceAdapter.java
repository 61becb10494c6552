/*
 * One-argument function reference (Kotlin's `receiver::name`) built from the owner class and the
 * member's name and JVM signature. invoke calls that member with the argument: on the receiver,
 * or statically when the member is static. The last two ints name the generated reference class
 * the call site came from and do not change the call.
 */
package functions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class FunctionReferenceAdapter extends FunctionReferenceImpl implements Function1 {
    private final Object target;
    private final Class ownerClass;

    public FunctionReferenceAdapter(int arity, Object receiver, Class owner, String name, String signature, int flags, int site, int kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.target = receiver;
        this.ownerClass = owner;
    }

    @Override
    public Object invoke(Object arg) {
        // signature is "name(params)ret"; the member is found by name and one parameter
        for (Method method : this.ownerClass.getMethods()) {
            if (method.getName().equals(getName()) && method.getParameterCount() == 1) {
                try {
                    return method.invoke(Modifier.isStatic(method.getModifiers()) ? null : this.target, arg);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new IllegalStateException(cause);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new NoSuchMethodError(getSignature());
    }
}
