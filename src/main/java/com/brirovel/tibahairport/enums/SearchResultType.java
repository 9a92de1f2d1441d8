package com.brirovel.tibahairport.enums;

/**
 * Constants carry no explicit codes, so reordering changes ordinals.
 */
public enum SearchResultType {

    searchResultTypeStaticContent,

    searchResultTypeFlightInformationContent,

    searchResultTypeOtherContent,

    searchResultTypeToolsContent
}
