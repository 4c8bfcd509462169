package de.melteza.mobilesecurity.activities.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import de.melteza.mobilesecurity.receiver.TaskIcon;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CheckNewsTask extends AsyncTask<Void, Void, Void> {

	/** system property with the news feed's URL (##productId## is filled in); by default R.string.news_system */
	public static final String FEED_PROPERTY = "de.melteza.mobilesecurity.news.feed";

	private ArrayList<Message> messages = new ArrayList<Message>();
	private Context context = null;
	
	public CheckNewsTask(Context context) {
		this.context = context;
	}
	
	// converts the date from the format "yyyyMMddHHmmss" into a java date
	private Date parseDate(String date) throws ParseException {
		if ((date != null) && !("".equals(date)) && !"0".equals(date)) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
			return formatter.parse(date);
		}
		else {
			return null;
		}
	}
	
	private String downloadNews() throws IOException {

		MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
		String urlText = System.getProperty(FEED_PROPERTY, context.getString(R.string.news_system)).replace("##productId##", "" + preferences.getProductId());
		
		URL url = new URL(urlText);
		URLConnection conn = url.openConnection();

		// open a (buffered) reader
		InputStreamReader isReader = new InputStreamReader(conn.getInputStream());
		BufferedReader breader = new BufferedReader(isReader);

		// read everything from the xml source
		String xml = "";
		String line;

		try {
			while ((line = breader.readLine()) != null) {
				xml += line;
			}
		}
		finally {
			breader.close();
		}
		
		return xml;
	}

	@SuppressLint("NewApi")
	public void fetchAndParseData() {
		try {
			// get the xml source
			String xml = downloadNews();			
			
			// decrypt the xml
			xml = TripleDES.decrypt(Base64.decode(xml, Base64.DEFAULT));

			// initialize the xml parser
			InputSource source=new InputSource(new StringReader(xml));
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);

			// normalize the xml (prerequirement for further parsing)
			doc.getDocumentElement().normalize();

			// get a list of the messages
			NodeList messagesList = doc.getElementsByTagName("message");

			// .getLength() = amount of messages
			for (int i = 0; i < messagesList.getLength(); i++) {

				// fetch the current message
				Element newsElement = (Element) messagesList.item(i);
				
				// get all required fields from the xml
				// and put them in lists

				NodeList titleListElements = ((Element) newsElement.getElementsByTagName("title").item(0)).getChildNodes();
				NodeList bodyListElements = newsElement.getElementsByTagName("body");
				Element bodyElement = (Element) bodyListElements.item(0);
				if (bodyElement != null) {
					bodyListElements = bodyElement.getChildNodes();
				}
				
				NodeList linkListElements = newsElement.getElementsByTagName("link");
				Element linkElement = (Element) linkListElements.item(0);
				if (linkElement != null) {
					linkListElements = linkElement.getChildNodes();
				}
				
				NodeList createListElements = ((Element) newsElement.getElementsByTagName("date").item(0)).getChildNodes();				
				NodeList startDateListElements = newsElement.getElementsByTagName("startdate");
				Element startDateElement = (Element) startDateListElements.item(0);
				if (startDateElement != null) {
					startDateListElements = startDateElement.getChildNodes();
				}
				
				NodeList endDateListElements = ((Element) newsElement.getElementsByTagName("enddate").item(0)).getChildNodes();

				// get all relevant data from the node lists to fill all the messages
				Message message = new Message();
				message.setId(Long.parseLong(newsElement.getAttribute("id")));
				message.setTitle(titleListElements.item(0).getNodeValue());
				message.setBody(bodyElement == null ? null : bodyListElements.item(0).getNodeValue());
				message.setLink(linkElement == null ? null : linkListElements.item(0).getNodeValue());
				message.setCreateDate(parseDate(createListElements.item(0).getNodeValue()));
				message.setEndDate(parseDate(endDateListElements.item(0).getNodeValue()));
				message.setStartDate(startDateElement == null ? null : parseDate(startDateListElements.item(0).getNodeValue()));
				
				messages.add(message);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void pushNewsToUI() {
		
		MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
		
		ArrayList<Message> unreadMessages = new ArrayList<Message>();
		long latestNewsId = preferences.getLatestNewsId();
		
		for (Message message : messages) {
			
			// if there is no end date or current time and date is earlier then message's end date, push it to ui
			// and if start date is null or if current time is later then start date, push it also
			// and only if id is higher then current one, push it too
			if ((message.getEndDate() == null || new Date().getTime() < message.getEndDate().getTime())
				&& ((message.getStartDate() == null) || new Date().getTime() > message.getStartDate().getTime())
				&& message.getId() > latestNewsId) {
				
				unreadMessages.add(message);
			}
		}
        
		for (Message message : unreadMessages) {
			String notificationText = message.getTitle() + "\n";
			String linkAction = context.getString(R.string.news_follow_link);
			String link = context.getString(R.string.news_links).replace("##productId##", "" + preferences.getProductId()) + message.getLink();
			if (message.getLink() != null) {
				notificationText += "<a href=\"" + link + "\">" + linkAction + "</a>\n";	
			}
			else {
				if (message.getBody() != null) {
					notificationText += message.getBody() + "\n";
				}
			}
			
			// add to log
			WatcherService.insertLogEntry(context, 29, notificationText, true, 0);
			
			// the latest id could be 0 and the message id not, we still must increase it
			if (preferences.getLatestNewsId() < message.getId()) {
				preferences.setLatestNewsId(message.getId());	
			}						
		}
		
		// add to ui
		if (unreadMessages.size() > 0) {				
			TaskIcon notificationManager = new TaskIcon(context); 	
        	notificationManager.addCustomNotification(4, TaskIcon.NOTIFICATION_TEXT_NEWS_COUNT, 
				R.drawable.icon_info, R.drawable.ic_stat_status_info, R.string.notification_new_news_ticker);
			preferences.setNewsUnread(unreadMessages.size());
			notificationManager.show(context.getString(R.string.notification_new_news_ticker));	
		}			
	}

	@Override
	protected Void doInBackground(Void... params) {
		fetchAndParseData();
		return null;
	}		
	
	@Override  
	protected void onPostExecute(Void param) {
		pushNewsToUI();
	}	
}
