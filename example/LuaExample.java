import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.belridex.haju.poker13.AppActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start, not a test: plays the Lua side. It starts AppActivity (the manifest's
 * permissions granted, as by a user who accepted them), then calls each line of the calls file,
 * class TAB method TAB arg..., as luaj.callStaticMethod would, and prints what came back. What Lua
 * received shows in the log as callLuaFunctionWithString(handle, value).
 *
 *   mvn -q test -Dtest=LuaExample -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class LuaExample {

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		Robolectric.buildActivity(AppActivity.class).setup();
		String calls = System.getProperty("calls", "example/calls.tsv");
		for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] parts = line.split("\t", -1);
			String[] args = Arrays.copyOfRange(parts, 2, parts.length);
			System.out.println(parts[1] + "(" + String.join(", ", args) + ") -> " + call(parts[0], parts[1], args));
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Answers from other threads (timers, payment) arrive within these two seconds.
		for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static Object call(String className, String name, String[] args) throws Exception {
		for (Method method : Class.forName(className.replace('/', '.')).getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (!method.getName().equals(name) || types.length != args.length
					|| !Modifier.isStatic(method.getModifiers())) {
				continue;
			}
			Object[] values = new Object[args.length];
			for (int i = 0; i < args.length; i++) {
				values[i] = types[i] == int.class ? Integer.valueOf(args[i])
						: types[i] == boolean.class ? Boolean.valueOf(args[i]) : args[i];
			}
			try {
				Object result = method.invoke(null, values);
				return method.getReturnType() == void.class ? "void" : result;
			} catch (InvocationTargetException e) {
				return "threw " + e.getCause();
			}
		}
		return "no public static " + name + " taking " + args.length + " arguments";
	}
}
