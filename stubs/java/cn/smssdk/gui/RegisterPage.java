// Stand-in for the SMS sign-in service's RegisterPage (cn.smssdk.gui): a page that shows nothing;
// finish() closes it.
package cn.smssdk.gui;

public class RegisterPage {
    public void finish() {
    }
}
