/*
 * Callback contract that hands the shared GeneratorContext to a listener on start, page
 * processing, finish and error.
 */
package com.bridanor.foreui.gen;

public interface GeneratorListener {
    void onStart(GeneratorContext context);

    void onProcessPage(GeneratorContext context);

    void onFinish(GeneratorContext context);

    void onError(GeneratorContext context);
}
