/*
 * Callback contract for DialogAsyncTask. run does the background work and may throw I/O or XML
 * errors; onSuccess receives its result and onError the exception.
 */
package app.ui;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

public interface AsyncWork {

    Object run(Object... params) throws IOException,
	    ParserConfigurationException, TransformerException, SAXException;

    void onSuccess(Object result);

    void onError(Exception error);

}
