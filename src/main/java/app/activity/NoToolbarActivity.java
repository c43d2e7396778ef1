/*
 * Subclass of ToolbarActivity whose toolbar setup step does nothing.
 */
package app.activity;

public class NoToolbarActivity extends ToolbarActivity {

    @Override
    protected void setupToolbar() {

    }
}
