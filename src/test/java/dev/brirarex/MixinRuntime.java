package dev.brirarex;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Plays the mixin runtime's part for tests. A test subclass of a stand-in implements the project's
 * mixin interfaces as the mixins declare them; each test method then runs in a class loader of its own
 * in which every {@code new StandIn(...)} builds that subclass and every subclass of the stand-in
 * extends it, as after the game's mixins; a static invoker of a mixin interface calls the static
 * method of that name in a plain class implementing only that interface. The classes a test mixes are
 * listed in the {@code MIXED} field of the class its {@link Mixes} names.
 */
public final class MixinRuntime implements InvocationInterceptor {
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface Mixes {
		Class<?> value();
	}

	private static final Map<Class<?>, ClassLoader> LOADERS = new HashMap<>();

	@Override
	public void interceptTestMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> call,
			ExtensionContext context) throws Throwable {
		invocation.skip();
		Class<?> test = call.getTargetClass();
		ClassLoader loader = loader(test.getAnnotation(Mixes.class).value());
		Thread thread = Thread.currentThread();
		ClassLoader previous = thread.getContextClassLoader();
		thread.setContextClassLoader(loader);
		try {
			Class<?> mixed = Class.forName(test.getName(), true, loader);
			var constructor = mixed.getDeclaredConstructor();
			constructor.setAccessible(true);
			Method method = mixed.getDeclaredMethod(call.getExecutable().getName());
			method.setAccessible(true);
			method.invoke(constructor.newInstance());
		} catch (InvocationTargetException failure) {
			throw failure.getCause();
		} finally {
			thread.setContextClassLoader(previous);
		}
	}

	private static synchronized ClassLoader loader(Class<?> holder) throws ReflectiveOperationException {
		ClassLoader found = LOADERS.get(holder);
		if (found != null) return found;
		Map<String, String> mixins = new HashMap<>();
		var field = holder.getDeclaredField("MIXED");
		field.setAccessible(true);
		for (Class<?> mixed : (Class<?>[]) field.get(null)) {
			// A plain class implementing just a mixin interface gives that interface's static invokers.
			Class<?> target = mixed.getSuperclass() == Object.class && mixed.getInterfaces().length == 1
					? mixed.getInterfaces()[0] : mixed.getSuperclass();
			mixins.put(internal(target), internal(mixed));
		}
		found = new Mixed(holder.getClassLoader(), mixins);
		LOADERS.put(holder, found);
		return found;
	}

	private static String internal(Class<?> type) {
		return type.getName().replace('.', '/');
	}

	/** Loads every class anew (the JDK and JUnit aside), building and extending mixed classes for stand-ins. */
	private static final class Mixed extends ClassLoader {
		private final Map<String, String> mixins;

		Mixed(ClassLoader parent, Map<String, String> mixins) {
			super(parent);
			this.mixins = mixins;
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			synchronized (getClassLoadingLock(name)) {
				Class<?> loaded = findLoadedClass(name);
				if (loaded == null) {
					byte[] bytes = shared(name) ? null : read(name.replace('.', '/'));
					loaded = bytes == null ? getParent().loadClass(name) : defineClass(name, bytes, 0, bytes.length);
				}
				if (resolve) resolveClass(loaded);
				return loaded;
			}
		}

		private static boolean shared(String name) {
			for (String prefix : new String[] {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.junit.", "org.opentest4j.",
					"org.apiguardian.", "org.objectweb.asm."})
				if (name.startsWith(prefix)) return true;
			return false;
		}

		private byte[] read(String name) {
			try (InputStream in = getParent().getResourceAsStream(name + ".class")) {
				return in == null ? null : weave(name, in.readAllBytes());
			} catch (IOException failure) {
				throw new UncheckedIOException(failure);
			}
		}

		/**
		 * A mixed class is made public. A subclass of a stand-in extends its mixed class instead, and any
		 * class builds the mixed class where it built a stand-in (a stand-in keeps building itself).
		 */
		private byte[] weave(String name, byte[] bytes) {
			ClassReader reader = new ClassReader(bytes);
			ClassWriter writer = new ClassWriter(reader, 0);
			boolean mixed = mixins.containsValue(name);
			Map<String, String> targets = new HashMap<>(mixins);
			targets.remove(name);
			String parent = targets.get(reader.getSuperName());
			reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
				@Override
				public void visit(int version, int access, String self, String signature, String superName, String[] interfaces) {
					super.visit(version, mixed ? access | Opcodes.ACC_PUBLIC : access, self, signature,
							parent == null || mixed ? superName : parent, interfaces);
				}

				@Override
				public MethodVisitor visitMethod(int access, String method, String descriptor, String signature, String[] exceptions) {
					MethodVisitor visitor = super.visitMethod(access, method, descriptor, signature, exceptions);
					return mixed ? visitor : new MethodVisitor(Opcodes.ASM9, visitor) {
						@Override
						public void visitTypeInsn(int opcode, String type) {
							super.visitTypeInsn(opcode, opcode == Opcodes.NEW ? targets.getOrDefault(type, type) : type);
						}

						@Override
						public void visitMethodInsn(int opcode, String owner, String member, String descriptor, boolean isInterface) {
							if (opcode == Opcodes.INVOKESTATIC && isInterface && targets.containsKey(owner)) {
								super.visitMethodInsn(opcode, targets.get(owner), member, descriptor, false);
								return;
							}
							boolean built = opcode == Opcodes.INVOKESPECIAL && (member.equals("<init>")
									|| parent != null && owner.equals(reader.getSuperName()));
							super.visitMethodInsn(opcode, built ? targets.getOrDefault(owner, owner) : owner, member, descriptor,
									isInterface);
						}
					};
				}
			}, 0);
			return writer.toByteArray();
		}
	}
}
