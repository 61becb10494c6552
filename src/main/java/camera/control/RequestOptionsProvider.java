/*
 * Contract for supplying extra capture request options for a request template.
 */
package camera.control;

import java.util.Map;

import config.RequestTemplate;

public interface RequestOptionsProvider {
    public Map getOptions(RequestTemplate templateParams);
}
