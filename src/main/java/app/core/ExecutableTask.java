/*
 * One step in a chain of tasks. Each step receives an argument map, such as one holding a token,
 * from whoever starts it.
 */
package app.core;

import java.util.Map;

public interface ExecutableTask {
    void execute(Map<String, ? extends Object> map);
}
