/*
 * Holds one FAQ entry: its question text and its answer text.
 */
package app.dev.watermark.screen.faq;

public class FaqItem {
    public String question;
    public String answer;

    public FaqItem(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }
}
