package cip.service;

/**
 * A page of the services screen that has a kind (1 menu, 2 list, 3 graphic menu, 6 image,
 * 7 input, 8 text, 9 image file, 10 graphic file menu, 13 MIDlet, ...), by which its view is
 * chosen.
 */
interface ServicePage {
    int kind();
}
