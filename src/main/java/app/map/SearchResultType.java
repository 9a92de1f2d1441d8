/*
 * Lists four kinds of search result content, with no codes or behaviour attached.
 */
package app.map;

public enum SearchResultType {

    searchResultTypeStaticContent,

    searchResultTypeFlightInformationContent,

    searchResultTypeOtherContent,

    searchResultTypeToolsContent
}
