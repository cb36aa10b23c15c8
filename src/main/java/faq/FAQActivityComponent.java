package faq;

/**
 * The set-up component of FAQActivity; it has nothing to inject.
 */
public interface FAQActivityComponent {
}
