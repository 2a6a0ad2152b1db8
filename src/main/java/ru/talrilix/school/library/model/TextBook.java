/*
 * Models a library book as a serializable record of catalogue data plus a set of downloadable
 * TextbookComponent parts, with identity decided by the int id alone. Status queries and pause or
 * resume calls walk the component set and hand work to the session's ComponentLoadingManager. When
 * a server list arrives, prepareTextBooks makes the server books share the component instances
 * already held by local books, matched by component id and base version, then refreshes each
 * server component's status. fillEmptyFieldsFrom merges a second copy of the same book into this
 * one, and the static factories build partial books for deeplinks, mapping or lesson placeholders.
 */
package ru.talrilix.school.library.model;

import android.text.TextUtils;

import app.session.init.AppComponentHolder;
import app.session2.TextBookProvider;
import lesson.content.ComponentList;
import app.book.BookContentCache;
import app.lesson.modal.ComponentLoadingManager;
import f.a.a.a.n2.logging.CrashReporter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import ru.talrilix.school.R;
import ru.talrilix.school.library.model.TextbookComponent.ComponentStatus;

@Deprecated
public class TextBook implements Serializable, ComponentList {

	public enum PurchaseState{
		PURCHASED ("PURCHASED"),
		NOT_PURCHASED ("NOT_PURCHASED"),
		REFUND ("REFUND");

		public final String name;

		PurchaseState(String name) {
			this.name = name;
		}

		/**
		 * Matches the stored name exactly; an unknown string or null gives null rather than an
		 * exception, so callers must handle a missing state.
		 */
		public static PurchaseState fromString(String state){
			for(PurchaseState temp : PurchaseState.values())
				if(temp.name.equals(state))
					return temp;
			return null;
		}
	}

	/**
	 * Outcome of checkComponents: whether any stored status was replaced, and whether the main
	 * component from getMainComponent was one of them.
	 */
	public static class CheckComponentsResult{

		public final boolean changedAnything;
		public final boolean changedMainComponentStatus;

		public CheckComponentsResult(boolean changedAnything, boolean changedMainComponentStatus) {
			this.changedAnything = changedAnything;
			this.changedMainComponentStatus = changedMainComponentStatus;
		}
	}

	private static final long serialVersionUID = 1L;

	/**
	 * epub and isHudLit are final and set only by the constructors; the public and the no-argument
	 * constructors make both false.
	 */
	private final boolean epub;

	private final boolean isHudLit;

	private String serverVersion;

	private String name;

	private String authors;

	private String publisher;

	private String published;

	private String coverUrl;

	/**
	 * Held as a set, so adding a component equal to one already present changes nothing; order is
	 * not kept, and callers get a sorted copy from getComponents.
	 */
	private Set<TextbookComponent> components;

	private int price;

	private boolean isSelected;

	private int inAppId;

	private String litresUrl;

	private String description;

	private boolean requiredForUpdate;

	private PurchaseState purchaseState;

	private long ebookId;

	private long materialId;

	private int id;

	private int licenseTypeId;

	private String gorkilibUrl;

	private Subject subject;

	private BookType bookType;

	private Integer[] classLevels;

	private long size;

	private int releaseNumber;

	private String publishingHouse;

	/**
	 * Counter behind createNewArtifical, shared by all instances and only ever decremented.
	 */
	private static int artificalId = 0;

	/**
	 * Fetched from the session component on each call; the book keeps no reference to the manager.
	 */
	private ComponentLoadingManager getDownloaderFacade() {
		return AppComponentHolder.sessionComponent().getPreferences();
	}

	/**
	 * Builds a catalogue entry that starts unpurchased, typed TEXTBOOK, with no components,
	 * ebookId 0 and serverVersion "unknown"; published and description get fixed literals
	 * regardless of the arguments. A null classLevels list becomes an empty array, so
	 * getClassLevels does not return null right after construction.
	 */
	public TextBook(int id, String name, String authors, String publisher, int price, Subject subject, List<Integer> classLevels){
		purchaseState = PurchaseState.NOT_PURCHASED;
		bookType = BookType.TEXTBOOK;
		components = new HashSet<>();
		this.id = id;
		serverVersion = "unknown";
		this.name = name;
		this.authors = authors;
		this.publisher = publisher;
		requiredForUpdate = false;
		isHudLit = epub = false;
		this.price = price;
		description = createDescription();
		this.subject = subject;
		if(classLevels != null)
			this.classLevels = classLevels.toArray(this.classLevels = new Integer[classLevels.size()]);
		else
			this.classLevels = new Integer[0];
		published = "04-04-2012";
		ebookId = 0;
		// Runs last because it reads the subject assigned above.
		checkIfBookTypeIsFiction();
	}

	/**
	 * Subject id 100 switches the type to FICTION; any other subject, or none, keeps the current
	 * type.
	 */
	private void checkIfBookTypeIsFiction() {
		if(getSubject() != null && getSubject().getId() == 100){
			setBookType(BookType.FICTION);
		}
	}
	
	public String getServerVersion() {
		return serverVersion;
	}

	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getAuthors() {
		return authors;
	}
	
	public void setAuthors(String authors) {
		this.authors = authors;
	}
	
	public String getPublisher() {
		return publisher;
	}
	
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getPublished() {
		return published;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	
	public long getSize() {
		return size;
	}

	public void setSize(long fileSize) {
		this.size = fileSize;
	}

	@Override
	public Iterator<TextbookComponent> iterator() {
		// Iterates over the sorted copy from getComponents, so removing through this iterator
		// leaves the book's set unchanged.
		return getComponents().iterator();
	}

	@Override
	public List<TextbookComponent> getComponents() {
		// Copying first means sorting never touches the set and callers cannot change the book
		// through the returned list.
		ArrayList<TextbookComponent> result = new ArrayList<>(components);
		TextbookComponent.sortByMustBeLoaded(result);
		return result;
	}

	public List<TextbookComponent> getComponents(TextbookComponent.ComponentType type) {
		List<TextbookComponent> result = new ArrayList<>();
		// Filters the already sorted list, so the result keeps that order.
		for(TextbookComponent component : getComponents())
			if(component.get_type() == type)
				result.add(component);
		return result;
	}

	public void setComponents(Set<TextbookComponent> components) {
		// Stores the given set itself, not a copy; later changes by the caller show up in this
		// book.
		this.components = components;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The same fixed text for every book; the constructor stores it until setDescription replaces
	 * it.
	 */
	private String createDescription(){
		return "Учебник предназначен учащимся старших классов средней школы для компьютерной " +
				"поддержки изучения органической химии. Может быть полезен выпускникам средних " +
				"учебных заведений для систематизации и углубления знаний при подготовке к единому " +
				"государственному экзамену (ЕГЭ) по химии.";
	}

	public Integer[] getClassLevels() {
		return classLevels;
	}

	public void setClassLevels(Integer[] classLevels) {
		this.classLevels = classLevels;
	}

	public String getPriceWithCurrency(){
		// price both picks the plural form of the currency resource and fills its format argument;
		// for example, a price of 5 selects the form for 5 and prints 5 in it.
		return AppComponentHolder.resources().getQuantityString(
				R.plurals.currencies, price, price);
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public Subject getSubject() {
		return subject;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}

	public BookType getBookType() {
		return bookType;
	}

	public void setBookType(BookType bookType) {
		this.bookType = bookType;
	}

	/**
	 * Hashes only id, matching equals; two books with the same id are the same key in sets and
	 * maps whatever their other fields hold.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so a subclass instance never equals a TextBook with the same id.
		if (getClass() != obj.getClass())
			return false;
		TextBook other = (TextBook) obj;
		if (id != other.id)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return new StringBuilder("TextBook{id=")
				.append(id)
				.append(", name='")
				.append(name).append('\'').append(", components=")
				.append(components).append('}').toString();
	}

	/**
	 * Components with a null status are skipped here and in hasPausedComponents.
	 */
	public boolean hasLoadingComponents() {
		for(TextbookComponent component : components)
			if(component.getStatus() != null && component.getStatus().isOneOfLoading())
				return true;
		return false;
	}

	public boolean hasPausedComponents() {
		for(TextbookComponent component : components)
			if(component.getStatus() != null && component.getStatus().isOneOfPaused())
				return true;
		return false;
	}

	/**
	 * Resumes only components whose status is one of the paused states, passing this book's
	 * materialId; loading, loaded or null-status components are left alone.
	 */
	public void setLoading() {
		for(TextbookComponent component : components){
			if(component.getStatus() == null || !component.getStatus().isOneOfPaused())
				continue;
			getDownloaderFacade().resumeComponent(component, materialId, false, null);
		}
	}

	/**
	 * Mirror of setLoading: pauses only components currently in a loading state.
	 */
	public void setPaused() {
		for(TextbookComponent component : components){
			if(component.getStatus() == null || !component.getStatus().isOneOfLoading())
				continue;
			getDownloaderFacade().pauseComponent(component);
		}
	}

	/**
	 * Устанавливает статус книги
	 *
	 * @param purchaseState новый статус
	 */
	public void setPurchaseState(PurchaseState purchaseState) {
		this.purchaseState = purchaseState;
	}

	/**
	 * @return Куплена ли книга
	 */
	public boolean isPurchased() {
		return this.purchaseState == PurchaseState.PURCHASED;
	}

	/**
	 * добавляет компонент к множеству уже
	 * имеющихся компонентов.
	 *
	 * @param component - компонент, добавляемый к списку.
	 */
	public void addComponent(TextbookComponent component) {
		// Null is ignored, which lets replaceComponentsWithExternals pass lookup results straight
		// through.
		if(component != null)
			this.components.add(component);
	}

	/**
	 * проверяет статусы загруженности всех
	 * компонентов у книги.
	 *
	 * @return - были ли изменения статусов
	 */
	public CheckComponentsResult checkComponents() {
		boolean changedAnything = false;
		boolean changedMainComponentStatus = false;
		for (TextbookComponent component : components) {
			// The manager's answer is taken as the real status; stored and real statuses are
			// compared by reference.
			ComponentStatus realStatus = getDownloaderFacade().resolveStatusOf(component);
			if (component.getStatus() != realStatus) {
				CrashReporter.reportMessage("В компоненте "+component+" записан статус "+component.getStatus()
						+", в то время как реальный статус (проверено с диска) - "+realStatus, "BASES_DOWNLOADING");
				component.setStatus(realStatus);
				// Every mismatch sets the component to the status read from disk; the fact that
				// the statuses differed is kept in changedAnything and
				// changedMainComponentStatus.
				if (component.equals(getMainComponent())) {
					changedMainComponentStatus = true;
				}
				changedAnything = true;
			}
		}
		return new CheckComponentsResult(changedAnything, changedMainComponentStatus);
	}

	/**
	 * Создает книгу только для того, 
	 * чтобы выбрать из неё компонент по хешу в дипланке.
	 * В самой книге могут не быть корректно заполнены значения полей,
	 * кроме идентификатора и списка компонентов. 
	 * 
	 *  Используется при обработке открытия deeplink
	 * @param ebookHexId - хэш ebook
	 * @return - подготовленный TextBook
	* */
	public static TextBook createForDeeplinkLoad(String ebookHexId, String ebookBaseVersion, long materialId) {
		// Uses the bare constructor, so id stays 0 and name, authors and similar fields stay null;
		// only materialId, ebookId, bookType and one component are set.
		TextBook book = new TextBook();
		book.materialId = materialId;
		// The component built next is created from this parsed ebookId, and getMainComponent's
		// first rule looks for a component whose id equals ebookId.
		book.ebookId = BookContentCache.parseHexId(ebookHexId);
		book.bookType = BookType.TEXTBOOK;
		TextbookComponent component = TextbookComponent.createForDeeplinkLoad(book.ebookId, ebookBaseVersion);
		book.addComponent(component);
		return book;
	}

	/**
	 * Matches on component id plus base version rather than equals; TextUtils.equals treats two
	 * null versions as equal. A null comp falls back to a plain contains check for null.
	 */
	private static boolean containsComponentWithSameIdAndVersion(Collection<TextbookComponent> components, TextbookComponent comp) {
		if(components == null)
			return false;
		if(comp == null)
			return components.contains(comp);
		long id = comp.get_id();
		String baseVersion = comp.getBaseVersion();
		for (TextbookComponent component : components) {
			if(component.get_id() == id && TextUtils.equals(baseVersion, component.getBaseVersion())) {
				return true;
			}
		}
		return false;
	}

	public boolean contains(TextbookComponent component) {
		return components.contains(component);
	}

	/**
	 * Merges another copy of the same book: each field here that is null or 0 takes the other
	 * book's value, while fields already set are kept. The isSelected and requiredForUpdate flags
	 * are OR-ed, so true from either side wins. purchaseState, materialId, size and gorkilibUrl
	 * are not touched.
	 */
	public void fillEmptyFieldsFrom(TextBook textbook) {
		if(textbook == null)
			return;
		if(id == 0)
			this.id = textbook.id;
		if(price == 0)
			this.price = textbook.price;
		if(serverVersion == null)
			this.serverVersion = textbook.serverVersion;
		if(bookType == null)
			this.bookType = textbook.bookType;
		// A dummy subject counts as empty, so the other book's subject replaces it.
		if(subject == null || subject.isDummy())
			this.subject = textbook.subject;
		if(coverUrl == null)
			this.coverUrl = textbook.coverUrl;
		if(name == null)
			this.name = textbook.name;
		if(authors == null)
			this.authors = textbook.authors;
		if(publisher == null)
			this.publisher = textbook.publisher;
		if(published == null)
			this.published = textbook.published;
		// Copied so the two books do not share one array.
		if(classLevels == null || classLevels.length == 0){
			if(textbook.classLevels != null && textbook.classLevels.length != 0)
				classLevels = Arrays.copyOf(textbook.classLevels, textbook.classLevels.length);
		}
		if(description == null)
			this.description = textbook.description;
		if(inAppId == 0)
			this.inAppId = textbook.inAppId;
		this.isSelected |= textbook.isSelected;
		// Components are copied only when this book has none; a non-empty set is never merged with
		// the other book's set.
		if(textbook.components != null && !textbook.components.isEmpty()){
			if(this.components == null)
				this.components = new HashSet<>(textbook.components);
			else if (this.components.isEmpty())
				this.components.addAll(textbook.components);
		}

		if(ebookId == 0)
			this.ebookId = textbook.ebookId;
		if(publishingHouse == null)
			this.publishingHouse = textbook.publishingHouse;
		if(releaseNumber == 0)
			this.releaseNumber = textbook.releaseNumber;
		this.requiredForUpdate |= textbook.requiredForUpdate;
		if(licenseTypeId == 0)
			this.licenseTypeId = textbook.licenseTypeId;
		if(litresUrl == null)
			this.litresUrl = textbook.litresUrl;
	}
	
	/**
	 * Linear search that returns the first book with the id, or null if none matches.
	 */
	public static TextBook getTextBookById(Collection<TextBook> books, int id) {
		for(TextBook book : books)
			if(book.getId() == id)
				return book;
		return null;
	}

	public long getEbookId() {
		return ebookId;
	}

	/**
	 * Holds both the class lock and TextBookProvider.lock, so it never runs at the same time as
	 * other code holding that provider lock. After the instances are shared, each component
	 * collected from the server books gets a last-use time if it had none, and then a status
	 * refresh from the preferences.
	 */
	public static synchronized void prepareTextBooks(Collection<TextBook> serverBooks) {
		synchronized (TextBookProvider.lock) {
			if(serverBooks == null || serverBooks.isEmpty())
				return;
			List<TextBook> localBooks = TextBookProvider.getInstance().getAllTextBooks();
			for (TextbookComponent component : setSameComponentInstancesToAllTextbooks(serverBooks, localBooks)) {
				if(!component.isLastUsageKnown())
					component.updateLastUse();
				AppComponentHolder.sessionComponent().getPreferences().refreshComponentStatus(component);
			}
		}
	}

	/**
	 * Each component is swapped for the entry in externalCollection with the same id and base
	 * version; a null lookup result is dropped by addComponent.
	 */
	private void replaceComponentsWithExternals(Collection<TextbookComponent> externalCollection) {
		// Snapshot taken before clear, because the old entries are still needed for the lookups
		// while the set is rebuilt.
		ArrayList<TextbookComponent> internalComponents = new ArrayList<>(components);
		components.clear();
		for (TextbookComponent internalComponent : internalComponents) {
			TextbookComponent externalComponent = TextbookComponent.getByIdAndVersion(externalCollection,
					internalComponent.get_id(), internalComponent.getBaseVersion());
			addComponent(externalComponent);
		}
	}

	/**
	 * Устанавливает одни инстанции компонентов ко всем управляемым книгам.
	 *
	 * @param serverBooks книги с сервера
	 */
	private static Set<TextbookComponent> setSameComponentInstancesToAllTextbooks(Collection<TextBook> serverBooks, List<TextBook> localBooks){
		List<TextbookComponent> externalComponents = new ArrayList<>();
		if(localBooks != null) {
			for(TextBook book : localBooks) {
				for(TextbookComponent component : book)
					if (!containsComponentWithSameIdAndVersion(externalComponents, component))
						externalComponents.add(component);
			}
		}
		Set<TextbookComponent> updateComponents = new HashSet<>();
		for(TextBook book : serverBooks)
			updateComponents.addAll(book.getComponents());
		List<TextbookComponent> newComponents = new ArrayList<>();
		for (TextbookComponent component : updateComponents) {
			if (!containsComponentWithSameIdAndVersion(externalComponents, component)) {
				externalComponents.add(component);
				newComponents.add(component);
			}
		}
		for(TextBook book : serverBooks)
			book.replaceComponentsWithExternals(externalComponents);
		return updateComponents;
	}

	public static TextBook createForMapping(int id, long materialId, boolean epub, boolean isHudLit) {
		return new TextBook(id, materialId, epub, isHudLit);
	}

	/**
	 * Each call decrements the shared counter first, so ids run -1, -2, -3 and so on; with a null
	 * subject the type stays TEXTBOOK, and null class levels become an empty array.
	 */
	public static TextBook createNewArtifical() {
		TextBook textBook = new TextBook(--artificalId, "Учебник для урока", "-", "-", 0, null, null);
		return textBook;
	}

	/**
	 * Leaves name, serverVersion, description and the other catalogue fields null, for
	 * fillEmptyFieldsFrom to fill.
	 */
	private TextBook(int id, long materialId, boolean epub, boolean isHudLit) {
		components = new HashSet<>();
		bookType = BookType.TEXTBOOK;
		purchaseState = PurchaseState.NOT_PURCHASED;
		this.id = id;
		this.materialId = materialId;
		this.epub = epub;
		this.isHudLit = isHudLit;
	}

	public long getMaterialId() {
		return materialId;
	}

	/**
	 * Bare instance used by createForDeeplinkLoad; id and ebookId stay 0 until set.
	 */
	private TextBook() {
		components = new HashSet<>();
		bookType = BookType.TEXTBOOK;
		purchaseState = PurchaseState.NOT_PURCHASED;
		epub = isHudLit = false;
	}

	/**
	 * Возвращает главный компонент книги: компонент с id, равным ebookId,
	 * а если такого нет - первый обязательный компонент.
	 *
	 * @return компонент или null, если такого не нашлось.
	 */
	public TextbookComponent getMainComponent() {
		// Both loops walk the HashSet directly, so when several components are required, the one
		// returned follows set order, not the sorted order of getComponents.
		for (TextbookComponent component : components)
			if(component.get_id() == ebookId)
				return component;
		for(TextbookComponent component : components){
			if(component.isRequired())
				return component;
		}
		return null;
	}

	/**
	 * Возвращает id главного компонента.
	 * Если {@code ebookId} этой книги не определен,
	 * попытатся найти главный компонент (см. {@link #getMainComponent()}).
	 * Если ни того, ни другого не получилось, вернет 0.
	 *
	 * @return id главного компонента или 0
	 */
	public long getMainComponentId() {
		// For example, ebookId 0 with a required component of id 57 gives 57, while ebookId 12 is
		// returned as is without looking at the components.
		long id = ebookId;
		if(id == 0){
			TextbookComponent main = getMainComponent();
			if(main == null) {
				CrashReporter.reportMessage("Unknown main component id");
				return 0;
			}
			id = main.get_id();
		}
		return id;
	}

	/**
	 * @return Загружен ли главный компонент книги.
	 */
	public boolean isMainComponentLoaded() {
		if(components.isEmpty())
			return false;
		TextbookComponent component = getMainComponent();
		if(component == null)
			return false;
		ComponentStatus status = component.getStatus();
		// Reloading and paused-reloading states count as loaded, alongside plain loaded.
		return status != null && (status.isLoaded() || status.isReloading() || status.isPausedReloading());
	}

	public boolean isLitres() {
		// An empty string counts the same as null.
		return litresUrl != null && !litresUrl.isEmpty();
	}

	/**
	 * Флаг, является ли книга книгой ePub
	 * @return флаг
	 */
	public boolean isEpub() {
		return epub;
	}

	public boolean isRequiredForUpdate() {
		return requiredForUpdate;
	}

	public void setRequiredForUpdate(boolean requiredForUpdate) {
		this.requiredForUpdate = requiredForUpdate;
	}

	public boolean isHudLit() {
		return isHudLit;
	}

	public void setEbookId(long ebookId) {
		this.ebookId = ebookId;
	}

	public String getGorkilibUrl() {
		return gorkilibUrl;
	}

	public void setGorkilibUrl(String gorkilibUrl) {
		this.gorkilibUrl = gorkilibUrl;
	}

	public String getLitresUrl() {
		return litresUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
