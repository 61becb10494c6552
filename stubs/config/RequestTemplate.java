/*
 * Stand-in for the obfuscated camera request template: only its template type is read.
 */
package config;

public final class RequestTemplate {
    public final int templateType;

    public RequestTemplate(int templateType) {
        this.templateType = templateType;
    }
}
