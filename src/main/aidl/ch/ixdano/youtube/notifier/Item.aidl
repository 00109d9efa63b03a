package ch.ixdano.youtube.notifier;

parcelable Item;
